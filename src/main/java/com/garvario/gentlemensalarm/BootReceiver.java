/*
 * Hands the received broadcast straight to OnBootService by starting that service, so the receiver
 * does no other work itself.
 */
package com.garvario.gentlemensalarm;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	Context context;
	SQLHelper data;
	AlarmManager mgr;

	public void onReceive(Context mContext, Intent intent) {
		Intent bootServiceIntent = new Intent(mContext, OnBootService.class);
		mContext.startService(bootServiceIntent);
	}
}
