/*
 * Maps a dialog selection index to a duration in minutes and schedules a task after that many
 * milliseconds on a daemon Timer, one field per timer kind. Each start call creates a new Timer,
 * and each cancel call requires the matching start to have run first.
 */
package com.garvario.gentlemensalarm;

import java.util.Timer;
import java.util.TimerTask;

public class TimerObjects {
	//values in minutes
	final double[] autoSnoozeValues = new double[] {0, 			0.25,			0.5, 		 1, 			3,					5,			10,			20};
			//"OFF", "15 SEC", "30 SEC", "1 MIN", "3 MINS", "5 MINS", "10 MINS", "20 MINS"
	final double[] autoDismissValues = new double[] {0, 3, 5, 10, 20, 60};
	private Timer autoSnoozeDurationTimer;
	private Timer autoDismissDurationTimer;
	private Timer snoozeDurationTimer;
	private int alarmID;
	
	
	public TimerObjects(int alarmID) {
		this.alarmID = alarmID;
	}

	public void startAutoSnoozeDurationTimer(int selection) {
		
		// A new daemon Timer replaces the field each call, so cancel reaches only the latest one.
		autoSnoozeDurationTimer = new Timer(true);
		// The cast comes after the multiply, so fractional minutes keep their value: 0.5 × 60 ×
		// 1000 = 30000 ms; selection 0 runs the task at once.
		autoSnoozeDurationTimer.schedule(new AutoSnoozeDurationTask(), (long)(autoSnoozeValues[selection] * 60 * 1000));
		
	}
	
	/**
	 * Throws NullPointerException if no timer has been started yet.
	 */
	public void cancelAutoSnoozeDurationTimer(){
		autoSnoozeDurationTimer.cancel();
	}
	
	public class AutoSnoozeDurationTask extends TimerTask{

		@Override
		public void run() {
			
		}

	}
	
	public void startAutoDismissDurationTimer(int selection) {
		
		autoDismissDurationTimer = new Timer(true);
		// Here the value is cast before multiplying, which drops any fraction; every entry is
		// whole, e.g. 5 gives 300000 ms.
		autoDismissDurationTimer.schedule(new AutoDismissDurationTask(), (long)autoDismissValues[selection] * 60 * 1000);
		
	}
	
	public void cancelAutoDismissDurationTimer(){
		autoDismissDurationTimer.cancel();
	}
	
	public class AutoDismissDurationTask extends TimerTask{

		@Override
		public void run() {
			
		}

	}
	
	
}
