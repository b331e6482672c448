/*
 * Rings alarms end to end under Robolectric. An alarm is stored and switched on through the alarm
 * list, the shadow AlarmManager fires it, and the NightStandActivity that the broadcast starts is
 * built. Each test then acts on that screen and checks toasts, the stored alarm and what is
 * scheduled. idleFor advances the main looper's clock, so delayed work such as auto-snooze and
 * auto-dismiss runs without real waiting.
 */
package com.garvario.gentlemensalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** Ringing, snooze and dismiss, the night stand as a clock, and reboot. */
@RunWith(RobolectricTestRunner.class)
public class RingingTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SQLHelper db = new SQLHelper(app);
	final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Stores an alarm switched on and schedules it as the alarm list's toggle does. */
	int storeAndSchedule(String repeat, int snoozeMethod, int autoSnooze, int autoDismiss) {
		// The alarm is stored off and switched on with the last row's toggle, taken to be this
		// newest alarm, so it is scheduled as a user would schedule it.
		int id = AlarmListTest.store(db, "WAKE", AlarmListTest.today(6, 0), repeat, 0);
		Alarm alarm = db.getAlarm(id);
		alarm.selectedWoman = "GIA L";
		alarm.snoozeMethod = snoozeMethod;
		alarm.autoSnoozeDuration = autoSnooze;
		alarm.autoDismissDuration = autoDismiss;
		db.updateAlarm(alarm);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.widget.ListView list = AlarmListTest.list(main);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.alarmToggle).performClick();
		// Clearing started activities leaves ringing() to see only the activity the fired alarm
		// starts.
		shadowOf(app).clearNextStartedActivities();
		return id;
	}

	/** Fires the alarm's broadcast and opens the night stand that Receiver starts. */
	ActivityController<NightStandActivity> ringing() {
		// Only the first scheduled alarm is fired; idling lets the broadcast reach Receiver before
		// the started activity is read.
		alarmManager.fireAlarm(alarmManager.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NightStandActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(NightStandActivity.class, started).setup();
	}

	NightStandActivity ring() {
		return ringing().get();
	}

	static Uri voice(int raw) {
		// Builds the android.resource URI of a raw resource, the form the player's data source is
		// compared with.
		return Uri.parse("android.resource://com.garvario.gentlemensalarm/" + raw);
	}

	void assertSnoozed(int id) {
		assertEquals("Alarm Snoozed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getAlarm(id).turnOnAlarm);
		ScheduledAlarm snooze = alarmManager.peekNextScheduledAlarm();
		// A snooze of 5 minutes, Alarm's default snoozeDuration, must be the next alarm due, give
		// or take a second.
		assertEquals(System.currentTimeMillis() + 5 * 60 * 1000, snooze.getTriggerAtMs(), 1000);
	}

	/**
	 * A NEVER alarm must be switched off as soon as it rings, and the service started for it
	 * carries its id.
	 */
	@Test
	public void ringingPlaysTheVoiceThenTheLoopAndSwitchesOffANeverAlarm() {
		int id = storeAndSchedule("NEVER", 0, 0, 0);
		NightStandActivity night = ring();
		assertEquals(0, db.getAlarm(id).turnOnAlarm);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(id, service.getIntExtra(SQLHelper.ID, -1));

		// Each clip is registered as 1000 ms long with no preparation delay, so the shadow player
		// can prepare it and complete it once the clock passes that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voice(R.raw.new_developement)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voice(R.raw.loop)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
		assertTrue(AlarmService.mp.isPlaying());
		assertEquals(DataSource.toDataSource(app, voice(R.raw.new_developement)), shadowOf(AlarmService.mp).getDataSource());
		// The voice is still the data source after 1.1 s, has been replaced by the loop by 2.2 s,
		// and the loop is still set 1.1 s later.
		idleFor(1100);
		assertEquals(DataSource.toDataSource(app, voice(R.raw.new_developement)), shadowOf(AlarmService.mp).getDataSource());
		idleFor(1100);
		assertEquals(DataSource.toDataSource(app, voice(R.raw.loop)), shadowOf(AlarmService.mp).getDataSource());
		assertTrue(AlarmService.mp.isPlaying());
		idleFor(1100);
		assertEquals(DataSource.toDataSource(app, voice(R.raw.loop)), shadowOf(AlarmService.mp).getDataSource());

		// Dismiss must show a toast, stop AlarmService and finish the night stand.
		night.findViewById(R.id.backToApp).performClick();
		assertEquals("Alarm Dismissed", ShadowToast.getTextOfLatestToast());
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(night.isFinishing());

		// a sticky restart brings no intent, and the service is later destroyed
		Robolectric.buildService(AlarmService.class, null).create().startCommand(0, 2).destroy();
	}

	@Test
	public void staleOneShotBroadcastOpensNothing() {
		// A one-shot broadcast whose time is two minutes past must start no activity.
		Intent stale = new Intent(app, Receiver.class).putExtra("ID", "1").putExtra("Repeat", "NEVER")
				.putExtra("Time", System.currentTimeMillis() - 2 * 60 * 1000);
		new Receiver().onReceive(app, stale);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * With snooze method 1 a tap snoozes. Two alarms are then scheduled, the daily one and the
	 * snooze, and there are still two 15 s later, so the auto-snooze set here adds nothing after
	 * the alarm is snoozed.
	 */
	@Test
	public void tapSnoozes() {
		int id = storeAndSchedule("EVERY DAY", 1, 1, 0);
		ring().findViewById(R.id.tapSpace).performClick();
		assertSnoozed(id);
		idleFor(15000);
		assertEquals(2, alarmManager.getScheduledAlarms().size());
	}

	/**
	 * With snooze method 2 a tap must not snooze, leaving only the daily alarm, while Volume Down
	 * must snooze.
	 */
	@Test
	public void volumeKeySnoozes() {
		int id = storeAndSchedule("EVERY DAY", 2, 0, 0);
		NightStandActivity night = ring();
		night.findViewById(R.id.tapSpace).performClick();
		assertEquals(1, alarmManager.getScheduledAlarms().size());
		night.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertSnoozed(id);
	}

	@Test
	public void shakeSnoozes() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		int id = storeAndSchedule("EVERY DAY", 3, 0, 0);
		ring();
		// small changes, then big ones a second apart, are no shake
		shake(sensors, 6, 2, 100);
		shake(sensors, 6, 30, 1000);
		assertEquals(1, alarmManager.getScheduledAlarms().size());
		// By ShakeEventListener's numbers, changes of 30 one second apart each exceed its 300 ms
		// pause, so the count restarts at 1 on every move. At 100 ms apart the count carries on
		// from the last move: 2, 3, then 4 on the third reading.
		shake(sensors, 6, 30, 100);
		assertSnoozed(id);
		assertEquals(2, alarmManager.getScheduledAlarms().size());
	}

	/**
	 * Sensor timestamps in nanoseconds; kept across shake calls so time only moves forward.
	 */
	long sensorTime;

	void shake(SensorManager sensors, int readings, float change, long everyMs) {
		for (int i = 0; i < readings; i++) {
			sensorTime += everyMs * 1000000;
			// After the first reading of a call, alternating x between +change/2 and -change/2
			// makes each reading differ from the last by exactly change: 30 gives 15, then -15. y
			// stays at 9.8 and z at 0.
			float x = i % 2 == 0 ? change / 2 : -change / 2;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {x, 9.8f, 0}).setTimestamp(sensorTime).build());
		}
	}

	/**
	 * Recreating the night stand must release the first instance's wake lock, and the pending
	 * auto-snooze must still fire within 15 s.
	 */
	@Test
	public void autoSnoozes() {
		int id = storeAndSchedule("EVERY DAY", 0, 1, 0);
		ActivityController<NightStandActivity> night = ringing();
		android.os.PowerManager.WakeLock lock = night.get().wakeLock;
		night.recreate();
		assertFalse(lock.isHeld());
		idleFor(15000);
		assertSnoozed(id);
		assertEquals(2, alarmManager.getScheduledAlarms().size());
	}

	/**
	 * dismissSetUp is 1 while the auto-dismiss is pending. After three minutes the alarm must be
	 * off, with no pending intents, nothing scheduled and the flag back at 0.
	 */
	@Test
	public void autoDismissSwitchesTheAlarmOff() {
		int id = storeAndSchedule("EVERY DAY", 0, 0, 1);
		ring();
		assertEquals(1, db.getAlarm(id).dismissSetUp);
		idleFor(3 * 60 * 1000);
		assertEquals(0, db.getAlarm(id).turnOnAlarm);
		assertEquals(0, db.getPI(id).size());
		assertEquals(0, alarmManager.getScheduledAlarms().size());
		assertEquals(0, db.getAlarm(id).dismissSetUp);
	}

	/**
	 * A snooze, a second ring and a dismiss must clear dismissSetUp, and the alarm must stay on
	 * after the three minutes the auto-dismiss would have taken.
	 */
	@Test
	public void dismissAfterASnoozeEndsTheAutoDismiss() {
		int id = storeAndSchedule("EVERY DAY", 1, 0, 1);
		ring().findViewById(R.id.tapSpace).performClick();
		ring().findViewById(R.id.backToApp).performClick();
		assertEquals(0, db.getAlarm(id).dismissSetUp);
		idleFor(3 * 60 * 1000);
		assertEquals(1, db.getAlarm(id).turnOnAlarm);
	}

	/**
	 * Opened from the menu, the night stand shows the current time as h:mm a, starts no
	 * AlarmService and finishes on Back.
	 */
	@Test
	public void nightStandFromTheMenuIsAClock() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_nightStand);
		Intent open = shadowOf(main).getNextStartedActivity();
		NightStandActivity night = Robolectric.buildActivity(NightStandActivity.class, open).setup().get();
		assertEquals(new SimpleDateFormat("h:mm a").format(new Date()),
				((TextView) night.findViewById(R.id.Clock)).getText().toString());
		assertNull(shadowOf(app).getNextStartedService());
		night.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(night.isFinishing());
	}

	@Test
	public void bootReschedulesAlarmsThatAreOn() {
		AlarmListTest.store(db, "ONCE", AlarmListTest.today(6, 0) - 3 * AlarmManager.INTERVAL_DAY, "NEVER", 1);
		AlarmListTest.store(db, "WEEK", AlarmListTest.today(7, 0) - 9 * AlarmManager.INTERVAL_DAY, "MON FRI ", 1);
		AlarmListTest.store(db, "OFF", AlarmListTest.today(8, 0), "EVERY DAY", 0);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(OnBootService.class.getName(), start.getComponent().getClassName());

		OnBootService service = Robolectric.buildService(OnBootService.class, start).create().startCommand(0, 1).get();
		List<ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
		assertEquals(3, alarms.size());
		int weekly = 0;
		for (ScheduledAlarm alarm : alarms) {
			assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
			weekly += alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY * 7 ? 1 : 0;
		}
		assertEquals(2, weekly);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
