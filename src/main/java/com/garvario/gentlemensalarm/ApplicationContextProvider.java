package com.garvario.gentlemensalarm;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code with no context of its own, such as FontUtils.
 */
public class ApplicationContextProvider extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
