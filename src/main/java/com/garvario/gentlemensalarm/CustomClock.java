package com.garvario.gentlemensalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The night stand's clock: shows the current time and sets it again every second while it is
 * attached to a window.
 */
public class CustomClock extends TextView {

	private final SimpleDateFormat format = new SimpleDateFormat("h:mm a");

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			setText(format.format(new Date()));
			postDelayed(this, 1000);
		}
	};

	public CustomClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(format.format(new Date()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
