package com.garvario.gentlemensalarm;

import java.io.Serializable;

/**
 * One alarm as SQLHelper stores it. The defaults are those of a new alarm: on, named "ALARM",
 * a shuffled voice, no repeat. snoozeMethod, autoSnoozeDuration and autoDismissDuration are
 * indices into the pickers' lists; snoozeDuration is minutes, 1 to 60.
 */
public class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id = 0;
	public int turnOnAlarm = 1;
	public int hours;
	public int minutes;
	public String alarmName = "ALARM";
	public String selectedWoman = "SHUFFLE";
	public String repeat = "NEVER";
	public int backupAlarm = 1;
	public int alarmVolume = 70;
	public int increasingVolume = 0;
	public int playInSilentMode = 0;
	public int snoozeMethod = 0;
	public int snoozeDuration = 5;
	public int autoSnoozeDuration = 0;
	public int autoDismissDuration = 0;
	public int vibrate = 0;
	public int nightstandAlert = 0;
	public int month;
	public int day;
	public int year;
	public long time;
	public int dismissSetUp = 0;
}
