/*
 * Drives MainActivity and AlarmSettingsActivity under Robolectric and checks what they leave in
 * SQLHelper, in the shadow AlarmManager, in toasts and in notifications. Static helpers do the
 * setup: they write alarms straight to the database, lay out the alarm list so its rows exist,
 * press Back, click dialog buttons and hand a finished screen's result back to its caller.
 * RingingTest and SettingsScreensTest reuse these helpers. Each test stores its alarms before
 * launching, so the list shows them from the start.
 */
package com.garvario.gentlemensalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The alarm list, its toggle, delete, and the new and edit alarm screens. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

	final Context app = RuntimeEnvironment.getApplication();
	final SQLHelper db = new SQLHelper(app);

	/**
	 * Gives today's date at the given hour and minute, with seconds and milliseconds zeroed, so
	 * the result may already be past. Callers that need a surely past time subtract whole days
	 * from it.
	 */
	static long today(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** Stores an alarm through SQLHelper and returns its id. */
	static int store(SQLHelper db, String name, long time, String repeat, int on) {
		Alarm alarm = new Alarm();
		alarm.alarmName = name;
		alarm.time = time;
		// hours and minutes are read from time in the default time zone, so they always agree with
		// it.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		alarm.hours = cal.get(Calendar.HOUR_OF_DAY);
		alarm.minutes = cal.get(Calendar.MINUTE);
		alarm.repeat = repeat;
		alarm.turnOnAlarm = on;
		db.addAlarm(alarm);
		List<Alarm> all = db.getAllAlarmsObjects();
		// The new alarm's id is read from the last entry of the full list, which assumes SQLHelper
		// lists the newest alarm last.
		return all.get(all.size() - 1).id;
	}

	/**
	 * These are the alarms the AlarmManager shadow still holds; a cancelled alarm leaves this
	 * list, which is how the tests see cancelling.
	 */
	static List<ScheduledAlarm> scheduled() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * A down and an up event make one full Back press; idling the main looper then runs whatever
	 * the press posted, such as showing a dialog.
	 */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.alarmList);
		// Without a measure and layout pass a ListView creates no child rows, so getChildCount
		// would be 0.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Hands what a finished screen returned to the activity that started it. */
	static void returnResult(Activity caller, Activity finished) {
		// getNextStartedActivity also takes the intent off the shadow's queue. receiveResult then
		// delivers the finished screen's result code and intent to the caller's onActivityResult.
		Intent started = shadowOf(caller).getNextStartedActivity();
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Clicks a button of a dialog and runs what the click posts. */
	static void click(android.app.Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// Idling runs the message the button click posted, so the dialog's listener has acted
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	MainActivity launch() {
		// setup runs create, start, postCreate, resume and visible, so the list is filled before
		// the test reads it.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Rows appear in store order. The first time is checked against the same h:mm a pattern, and
	 * 15:30 is expected to read 3:30 PM.
	 */
	@Test
	public void listShowsStoredAlarms() {
		long wake = today(7, 5);
		store(db, "WORK", wake, "MON WED ", 1);
		store(db, "NAP", today(15, 30), "NEVER", 0);
		ListView list = list(launch());

		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("WORK", text(first, R.id.alarmName));
		assertEquals(new SimpleDateFormat("h:mm a").format(new Date(wake)), text(first, R.id.alarmTime));
		assertEquals("MON WED ", text(first, R.id.alarmRepeat));
		assertEquals("NAP", text(list.getChildAt(1), R.id.alarmName));
		assertEquals("3:30 PM", text(list.getChildAt(1), R.id.alarmTime));
	}

	/**
	 * The alarm is stored off, so the first click turns it on: it must be stored as on, scheduled
	 * once, and announced by a toast and a notification. The second click must undo all three.
	 */
	@Test
	public void toggleSchedulesShowsAndCancels() {
		int id = store(db, "WAKE", today(6, 0), "NEVER", 0);
		MainActivity main = launch();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		View toggle = list(main).getChildAt(0).findViewById(R.id.alarmToggle);

		toggle.performClick();
		assertEquals(1, db.getAlarm(id).turnOnAlarm);
		assertEquals(1, scheduled().size());
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm set for \\d+ hours and \\d+ minutes from now."));
		assertEquals("Gentlemen's Alarm", shadowOf(shadowOf(notifications).getAllNotifications().get(0))
				.getContentTitle());

		toggle.performClick();
		assertEquals(0, db.getAlarm(id).turnOnAlarm);
		assertEquals(0, scheduled().size());
		assertEquals(0, shadowOf(notifications).size());
	}

	/** Parses the toggle's or the settings screen's toast and checks it against the first ring. */
	static void assertToastTellsTimeToFirstRing() {
		// The groups accept a minus sign, so a negative count still parses and the gap shows up in
		// the assertion below instead of a failed match.
		java.util.regex.Matcher toast = java.util.regex.Pattern.compile("Alarm set for (-?\\d+) hours and (-?\\d+) minutes from now.")
				.matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(toast.matches());
		// The toast must describe the earliest of all scheduled alarms, since a weekday alarm
		// schedules one alarm per day.
		long first = Long.MAX_VALUE;
		for (ScheduledAlarm alarm : scheduled()) {
			first = Math.min(first, alarm.getTriggerAtMs());
		}
		// Hours and minutes become milliseconds: 2 hours and 30 minutes gives (2 * 60 + 30) * 60 *
		// 1000 = 9,000,000.
		long told = (Long.parseLong(toast.group(1)) * 60 + Long.parseLong(toast.group(2))) * 60 * 1000;
		// The toast counts whole minutes and the clock runs on during the test, so up to 61
		// seconds of difference is accepted.
		assertEquals(first - System.currentTimeMillis(), told, 61 * 1000);
	}

	/**
	 * ONCE lies three days back, GYM repeats on two weekdays and OFF is stored off; firstCalled is
	 * set to true before each of two launches. The count stays at three after the second launch:
	 * one pending intent for ONCE, two for GYM and none for OFF, all due in the future.
	 */
	@Test
	public void startSchedulesEachAlarmThatIsOnOnce() {
		int once = store(db, "ONCE", today(6, 0) - 3 * AlarmManager.INTERVAL_DAY, "NEVER", 1);
		int weekdays = store(db, "GYM", today(7, 0), "MON WED ", 1);
		store(db, "OFF", today(8, 0), "EVERY DAY", 0);
		for (int start = 0; start < 2; start++) {
			org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "firstCalled", true);
			launch();
			assertEquals(3, scheduled().size());
		}
		assertEquals(1, db.getPI(once).size());
		assertEquals(2, db.getPI(weekdays).size());
		for (ScheduledAlarm alarm : scheduled()) {
			assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		}
	}

	/**
	 * The stored time is three days back, so the toast must count to the next Monday or Wednesday
	 * ring. This holds after the toggle and again after the settings screen is left by its home
	 * item, which keeps the two pending intents.
	 */
	@Test
	public void weekdayToastsTellTheTimeToTheNextRing() {
		int id = store(db, "GYM", today(6, 0) - 3 * AlarmManager.INTERVAL_DAY, "MON WED ", 0);
		MainActivity main = launch();
		ListView list = list(main);
		list.getChildAt(0).findViewById(R.id.alarmToggle).performClick();
		assertToastTellsTimeToFirstRing();

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
		AlarmSettingsActivity settings = Robolectric.buildActivity(AlarmSettingsActivity.class, open).setup().get();
		shadowOf(settings).clickMenuItem(android.R.id.home);
		returnResult(main, settings);
		assertEquals(2, db.getPI(id).size());
		assertToastTellsTimeToFirstRing();
	}

	/**
	 * MON WED must become two alarms, each repeating every seven days and landing on its own
	 * weekday; EVERY DAY adds one more, making three. Switching both off must clear SQLHelper's
	 * pending intents as well as the AlarmManager entries.
	 */
	@Test
	public void weekdayAndDailyAlarmsScheduleAndCancel() {
		int weekdays = store(db, "GYM", today(6, 0), "MON WED ", 0);
		int daily = store(db, "DAILY", today(6, 0), "EVERY DAY", 0);
		ListView list = list(launch());

		list.getChildAt(0).findViewById(R.id.alarmToggle).performClick();
		List<ScheduledAlarm> alarms = scheduled();
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(alarm.getTriggerAtMs());
			int day = cal.get(Calendar.DAY_OF_WEEK);
			assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);
		}
		list.getChildAt(1).findViewById(R.id.alarmToggle).performClick();
		assertEquals(3, scheduled().size());

		list.getChildAt(0).findViewById(R.id.alarmToggle).performClick();
		list.getChildAt(1).findViewById(R.id.alarmToggle).performClick();
		assertEquals(0, scheduled().size());
		assertEquals(0, db.getPI(weekdays).size() + db.getPI(daily).size());
	}

	/**
	 * GONE is switched on first, so deleting it must also cancel its alarm. No keeps both rows;
	 * Yes removes the row, its list entry and its scheduled alarm.
	 */
	@Test
	public void longPressDeletesAfterYes() {
		store(db, "KEEP", today(8, 0), "NEVER", 1);
		int id = store(db, "GONE", today(9, 0), "NEVER", 0);
		MainActivity main = launch();
		ListView list = list(main);
		list.getChildAt(1).findViewById(R.id.alarmToggle).performClick();
		assertEquals(1, scheduled().size());

		list.getChildAt(1).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Delete alarm?", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, db.getAllAlarms().size());

		list.getChildAt(1).performLongClick();
		click(ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, db.getAllAlarms().size());
		// getAlarm of a deleted id is expected to give an alarm whose id is 0 rather than null.
		assertEquals(0, db.getAlarm(id).id);
		assertEquals(1, list(main).getChildCount());
		assertEquals(0, scheduled().size());
	}

	/**
	 * Walks the whole new-alarm flow: time picker, name dialog, faked results for the voice and
	 * repeat screens, the increasing volume switch, then Back and Yes. Every choice must reach the
	 * database and the list, and EVERY DAY must schedule one alarm repeating daily.
	 */
	@Test
	public void newAlarmIsStoredListedAndScheduled() {
		MainActivity main = launch();
		main.findViewById(R.id.setAlarm).performClick();
		Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(AlarmSettingsActivity.class.getName(), open.getComponent().getClassName());
		AlarmSettingsActivity settings = Robolectric.buildActivity(AlarmSettingsActivity.class, open).setup().get();

		settings.findViewById(R.id.timeTableRow).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 45);
		click(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("6:45 AM", text(settings.getWindow().getDecorView(), R.id.timeValue));

		settings.findViewById(R.id.alarmNameTableRow).performClick();
		AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.editTextDialogUserInput)).setText("RUN");
		click(nameDialog, DialogInterface.BUTTON_POSITIVE);

		settings.findViewById(R.id.selectWomenTableRow).performClick();
		assertEquals(SelectWoman.class.getName(), shadowOf(settings).peekNextStartedActivity().getComponent().getClassName());
		// The voice screen isn't run; an intent with its Name extra is handed straight to the
		// settings screen.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Name", "GIA L"));
		settings.findViewById(R.id.repeatTableRow).performClick();
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Days", "EVERY DAY"));
		settings.findViewById(R.id.increasingVolumeSwitch).performClick();

		pressBack(settings);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Set new alarm?", shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.isFinishing());
		returnResult(main, settings);

		Alarm stored = db.getAllAlarmsObjects().get(0);
		assertEquals("RUN", stored.alarmName);
		assertEquals("GIA L", stored.selectedWoman);
		assertEquals("EVERY DAY", stored.repeat);
		assertEquals(1, stored.increasingVolume);
		assertEquals(6, stored.hours);
		assertEquals(45, stored.minutes);
		assertEquals("RUN", text(list(main).getChildAt(0), R.id.alarmName));
		assertEquals(1, scheduled().size());
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled().get(0).getIntervalMs());
	}

	@Test
	public void cancellingNewAlarmStoresNothing() {
		// An ID extra of 0 opens the screen for a new alarm; No on the confirm dialog must finish
		// it with nothing stored.
		Intent open = new Intent(app, AlarmSettingsActivity.class).putExtra(SQLHelper.ID, 0);
		AlarmSettingsActivity settings = Robolectric.buildActivity(AlarmSettingsActivity.class, open).setup().get();
		pressBack(settings);
		click(ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(settings.isFinishing());
		assertEquals(0, db.getAllAlarms().size());
	}

	@Test
	public void editReschedulesAndDeleteButtonDeletes() {
		int id = store(db, "WORK", today(7, 0), "NEVER", 1);
		MainActivity main = launch();
		ListView list = list(main);
		// Two clicks switch the stored-on alarm off and on again, leaving one scheduled alarm
		// whose trigger is recorded.
		list.getChildAt(0).findViewById(R.id.alarmToggle).performClick();
		list.getChildAt(0).findViewById(R.id.alarmToggle).performClick();
		long oldTrigger = scheduled().get(0).getTriggerAtMs();

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(id, open.getIntExtra(SQLHelper.ID, -1));
		AlarmSettingsActivity settings = Robolectric.buildActivity(AlarmSettingsActivity.class, open).setup().get();
		assertEquals("WORK", text(settings.getWindow().getDecorView(), R.id.alarmNameValue));
		settings.updateTime(8, 15);
		shadowOf(settings).clickMenuItem(android.R.id.home);
		returnResult(main, settings);

		assertEquals(8, db.getAlarm(id).hours);
		assertEquals(1, scheduled().size());
		// Moving 7:00 to 8:15 is 75 minutes, so the trigger must move by 75 * 60 * 1000 =
		// 4,500,000 ms.
		assertEquals(oldTrigger + 75 * 60 * 1000, scheduled().get(0).getTriggerAtMs());

		list.performItemClick(list.getChildAt(0), 0, 0);
		settings = Robolectric.buildActivity(AlarmSettingsActivity.class, open).setup().get();
		ArrayList<View> delete = new ArrayList<>();
		// The delete button is found by its text. Clicking it must finish the screen and remove
		// the row, and once MainActivity gets the result the alarm's schedule must be gone.
		settings.getWindow().getDecorView().findViewsWithText(delete, "DELETE ALARM", View.FIND_VIEWS_WITH_TEXT);
		delete.get(0).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(0, db.getAllAlarms().size());
		returnResult(main, settings);
		assertEquals(0, scheduled().size());
	}
}
