/*
 * Runs each settings screen under Robolectric and checks what it shows and what it hands back. It
 * covers SelectWoman's voice list and sample playback, and RepeatDaysActivity's day string. It
 * also covers AddAlarmSettingsActivity's pickers, switches, about dialog and share images, and
 * SnoozeMethod's choice. Most screens are started with the extras a caller would send and read
 * back through the shadow's result intent. Only the additional-settings test follows the chain
 * from a stored alarm's settings screen.
 */
package com.garvario.gentlemensalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Voice, repeat days, additional settings with the web page, snooze method. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Explicit intents are named by class, implicit ones by action and data, so a chooser with
		// no data reads as its action plus null.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
	}

	static ListView womenList(SelectWoman select) {
		ListView list = (ListView) select.findViewById(R.id.selectedWomenList);
		list.measure(0, 0);
		// A 20000-pixel layout is tall enough for all 27 voice rows to be created at once.
		list.layout(0, 0, 480, 20000);
		return list;
	}

	/**
	 * Only the first three rows must be enabled and white; the rest are disabled and gray.
	 * Clicking a radio button starts AlarmService with that voice in the Woman extra, and checking
	 * one unchecks the other.
	 */
	@Test
	public void selectWomanPlaysSampleAndReturnsName() {
		SelectWoman select = Robolectric.buildActivity(SelectWoman.class).setup().get();
		ListView list = womenList(select);
		assertEquals(27, list.getChildCount());
		for (int i = 0; i < 27; i++) {
			View row = list.getChildAt(i);
			assertEquals(i < 3, row.findViewById(R.id.selectedWomanButton).isEnabled());
			assertEquals(i < 3 ? Color.WHITE : Color.GRAY,
					((TextView) row.findViewById(R.id.womansName)).getCurrentTextColor());
		}
		RadioButton gia = (RadioButton) list.getChildAt(1).findViewById(R.id.selectedWomanButton);
		RadioButton sophia = (RadioButton) list.getChildAt(2).findViewById(R.id.selectedWomanButton);

		gia.performClick();
		Intent sample = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), sample.getComponent().getClassName());
		assertEquals("GIA L", sample.getStringExtra("Woman"));
		sophia.performClick();
		assertFalse(gia.isChecked());
		assertTrue(sophia.isChecked());
		assertEquals("SOPHIA V", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("Woman"));

		((android.widget.ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
		womenList(select);
		sophia = (RadioButton) list.getChildAt(2).findViewById(R.id.selectedWomanButton);
		assertTrue(sophia.isChecked());
		list.getChildAt(1).findViewById(R.id.selectedWomanButton).performClick();
		assertFalse(sophia.isChecked());
		AlarmListTest.pressBack(select);
		assertTrue(select.isFinishing());
		assertEquals("GIA L", shadowOf(select).getResultIntent().getStringExtra("Name"));
	}

	RepeatDaysActivity repeatDays(String repeat) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepeatDaysActivity.class).putExtra("REPEAT", repeat);
		return Robolectric.buildActivity(RepeatDaysActivity.class, intent).setup().get();
	}

	static String days(RepeatDaysActivity activity) {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		return shadowOf(activity).getResultIntent().getStringExtra("Days");
	}

	/**
	 * Days come back Sunday first with a trailing space whatever the click order. MON THUR
	 * checked, then SAT and SUN added and MON removed, gives SUN THUR SAT.
	 */
	@Test
	public void repeatDaysArePreCheckedAndReturned() {
		RepeatDaysActivity activity = repeatDays("MON THUR ");
		assertTrue(((CheckBox) activity.findViewById(R.id.mondayCheckBox)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.thursdayCheckBox)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.sundayCheckBox)).isChecked());
		activity.findViewById(R.id.saturdayCheckBox).performClick();
		activity.findViewById(R.id.sundayCheckBox).performClick();
		activity.findViewById(R.id.mondayCheckBox).performClick();
		assertEquals("SUN THUR SAT ", days(activity));

		activity = repeatDays("EVERY DAY");
		assertEquals("EVERY DAY", days(activity));

		// Checks changed before a recreate must survive it: MON unchecked and TUE checked give
		// TUE.
		org.robolectric.android.controller.ActivityController<RepeatDaysActivity> turned = Robolectric.buildActivity(
				RepeatDaysActivity.class, activity.getIntent().putExtra("REPEAT", "MON ")).setup();
		turned.get().findViewById(R.id.mondayCheckBox).performClick();
		turned.get().findViewById(R.id.tuesdayCheckBox).performClick();
		assertEquals("TUE ", days(turned.recreate().get()));

		// Unchecking the only day and pressing Back must return NEVER.
		activity = repeatDays("FRI ");
		activity.findViewById(R.id.fridayCheckBox).performClick();
		AlarmListTest.pressBack(activity);
		assertEquals("NEVER", shadowOf(activity).getResultIntent().getStringExtra("Days"));
	}

	/** Opens a picker dialog by its row, picks index value and presses Ok. */
	static void pick(AddAlarmSettingsActivity activity, int row, String tag, int value) {
		// The click only schedules the dialog fragment; executing pending transactions attaches it
		// so it can be found by its tag.
		activity.findViewById(row).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(value);
		AlarmListTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Picker indices 3, 9, 3 and 2 must read SHAKE, 10 MINS, 1 MIN and 5 MINS. The database keeps
	 * the snooze duration as 10 minutes and the other three as their indices. Back on both screens
	 * stores them, and the name stays as it was.
	 */
	@Test
	public void additionalSettingsChangeTheAlarmThatIsStored() {
		int id = AlarmListTest.store(new SQLHelper(RuntimeEnvironment.getApplication()), "WORK",
				AlarmListTest.today(7, 0), "NEVER", 1);
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), AlarmSettingsActivity.class).putExtra(SQLHelper.ID, id);
		AlarmSettingsActivity settings = Robolectric.buildActivity(AlarmSettingsActivity.class, edit).setup().get();
		settings.findViewById(R.id.additionalSettingsTableRow).performClick();
		Intent open = shadowOf(settings).peekNextStartedActivityForResult().intent;
		AddAlarmSettingsActivity add = Robolectric.buildActivity(AddAlarmSettingsActivity.class, open).setup().get();
		assertEquals("ALL", text(add, R.id.snoozeMethodVal));

		pick(add, R.id.snoozeMethodRow, "setSnoozeMethod", 3);
		pick(add, R.id.snoozeDurationTableRow, "setSnoozeDuration", 9);
		pick(add, R.id.autoSnoozeTableRow, "setAutoSnoozeDuration", 3);
		pick(add, R.id.autoDismissTableRow, "setAutoDismissDuration", 2);
		assertEquals("SHAKE", text(add, R.id.snoozeMethodVal));
		assertEquals("10 MINS", text(add, R.id.snoozeDurationVal));
		assertEquals("1 MIN", text(add, R.id.autoSnoozeVal));
		assertEquals("5 MINS", text(add, R.id.autoDismissVal));
		add.findViewById(R.id.vibrateSwitch).performClick();
		add.findViewById(R.id.silentModeSwitch).performClick();

		add.onBackPressed();
		AlarmListTest.returnResult(settings, add);
		AlarmListTest.pressBack(settings);
		Alarm stored = new SQLHelper(RuntimeEnvironment.getApplication()).getAlarm(id);
		assertEquals(3, stored.snoozeMethod);
		assertEquals(10, stored.snoozeDuration);
		assertEquals(3, stored.autoSnoozeDuration);
		assertEquals(2, stored.autoDismissDuration);
		assertEquals(1, stored.vibrate);
		assertEquals(1, stored.playInSilentMode);
		assertEquals("WORK", stored.alarmName);
	}

	/**
	 * A new Alarm as the extra is enough to open the screen. The about dialog's email button and
	 * the email image open a chooser, the website button starts Website on its page, and rate and
	 * updates both open the app's store page.
	 */
	@Test
	public void aboutUpdatesAndSharing() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AddAlarmSettingsActivity.class).putExtra("Alarm", new Alarm());
		AddAlarmSettingsActivity add = Robolectric.buildActivity(AddAlarmSettingsActivity.class, open).setup().get();

		add.findViewById(R.id.aboutTableRow).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.emailButton).performClick();
		assertEquals(Intent.ACTION_CHOOSER + " null", started(add));
		about.findViewById(R.id.websiteButton).performClick();
		Website website = Robolectric.buildActivity(Website.class, shadowOf(add).getNextStartedActivity()).setup().get();
		WebView page = (WebView) ((ViewGroup) website.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.morningclock.example", shadowOf(page).getLastLoadedUrl());
		about.findViewById(R.id.rateButton).performClick();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.garvario.gentlemensalarm", started(add));
		about.findViewById(R.id.backButton).performClick();
		assertFalse(about.isShowing());

		add.findViewById(R.id.updatesTableRow).performClick();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.garvario.gentlemensalarm", started(add));
		add.findViewById(R.id.emailImage).performClick();
		assertEquals(Intent.ACTION_CHOOSER + " null", started(add));
		// With nothing resolving a text/plain intent, both social images only show a toast. Once
		// the package manager resolves one, the second image sends its intent to that package.
		add.findViewById(R.id.facebookImage).performClick();
		assertEquals("Could not find Facebook Client", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.twitterImage).performClick();
		assertEquals("Could not find Twitter Client", ShadowToast.getTextOfLatestToast());

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.Composer";
		shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent().setType("text/plain"), twitter);
		add.findViewById(R.id.twitterImage).performClick();
		assertEquals("com.twitter.android", shadowOf(add).getNextStartedActivity().getPackage());
	}

	/**
	 * The radio buttons exclude one another, and the home item returns RESULT_OK with the chosen
	 * method's name in the Method extra.
	 */
	@Test
	public void snoozeMethodKeepsOneChoiceAndReturnsIt() {
		SnoozeMethod activity = Robolectric.buildActivity(SnoozeMethod.class).setup().get();
		RadioButton all = (RadioButton) activity.findViewById(R.id.allRadioButton);
		RadioButton tap = (RadioButton) activity.findViewById(R.id.tapScreenRadioButton);
		RadioButton shake = (RadioButton) activity.findViewById(R.id.shakeRadioButton);
		tap.performClick();
		assertFalse(all.isChecked());
		shake.performClick();
		assertFalse(tap.isChecked());
		assertTrue(shake.isChecked());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("SHAKE", shadowOf(activity).getResultIntent().getStringExtra("Method"));
	}
}
