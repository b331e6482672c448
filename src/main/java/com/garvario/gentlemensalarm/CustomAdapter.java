package com.garvario.gentlemensalarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binds one list row per alarm map; each row reloads the full Alarm from SQLHelper by the row's
 * ID, which must parse as an int.
 */
class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
	final public String textViewFont = "fonts/novecentowide-normal-webfont.ttf";

	private Context context;
	private List<HashMap<String, String>> objects;
	Alarm alarm;
	private SQLHelper data;
	private ArrayList<Alarm> alarms = new ArrayList<Alarm>();
	private NotificationManager mNotificationManager;

	public CustomAdapter(Context context,
			List<HashMap<String, String>> objects) {
		super(context, R.layout.main_list_layout, objects);
		this.context = context;
		this.objects = objects;
		data = new SQLHelper(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// API 11 and up inflate main_list_layout; older devices get main_list_layout_gb.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				rowView = inflater.inflate(R.layout.main_list_layout, parent,
						false);
			} else {
				rowView = inflater.inflate(R.layout.main_list_layout_gb,
						parent, false);
			}
		}
		// Set on every call, reused rows included, so recycled views keep the same background.
		rowView.setBackgroundResource(R.drawable.bkg);
		HashMap<String, String> alarmInfo = objects.get(position);

		// for alarm name
		TextView alarmName = (TextView) rowView.findViewById(R.id.alarmName);
		alarmName.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		alarmName.setText(alarmInfo.get(SQLHelper.ALARM_NAME));

		// for alarm time
		TextView alarmTime = (TextView) rowView.findViewById(R.id.alarmTime);
		alarmTime.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		// The TIME entry is epoch milliseconds as a string; a non-numeric value throws here.
		Date date = new Date(Long.parseLong(alarmInfo.get(SQLHelper.TIME)));
		DateFormat df = new SimpleDateFormat("h:mm a");
		String time = df.format(date);
		alarmTime.setText(time);

		// for alarm id
		TextView alarmID = (TextView) rowView.findViewById(R.id.alarmId);
		alarmID.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		alarmID.setText(alarmInfo.get(SQLHelper.ID));
		// Captured as final so the toggle listener of this row acts on the ID shown in it, not on
		// the shared alarm field.
		final String ID = alarmID.getText().toString();
		// Overwrites the shared alarm field on every row bind, so it ends up as the last bound
		// row's alarm.
		alarm = data.getAlarm(Integer.parseInt(ID));

		// for alarm repeat
		TextView alarmRepeat = (TextView) rowView
				.findViewById(R.id.alarmRepeat);
		alarmRepeat.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		alarmRepeat.setText(alarm.repeat);

		// for alarm toggle.
		ToggleButton alarmToggle = (ToggleButton) rowView
				.findViewById(R.id.alarmToggle);
		alarmToggle.setTextOff("OFF");
		alarmToggle.setTextOn("ON ");
		// set alarm toggle status from the stored turn on value
		if (alarm.turnOnAlarm == 1) {
			alarmToggle.setChecked(true);
		} else
			alarmToggle.setChecked(false);
		// set Alarm toggle onclick listener
		alarmToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// update turnOnStatus in database for this alarm.
				updateTurnOnStatus(ID);
			}

		});

		return rowView;
	}

	// set alarm turn on status when the turnOnAlarm toggle is pressed
	// (on or off)
	protected void updateTurnOnStatus(String ID) {
		// get the specfic alarm
		alarm = data.getAlarm(Integer.parseInt(ID));

		// if the alarm is turned on...
		if (alarm.turnOnAlarm == 1) {
			// set the turnOnAlarm value to 0 (off)
			alarm.turnOnAlarm = 0;
			((MainActivity) context).cancelAlarm(Integer.parseInt(ID));

		} else {
			// set the value to on (1)
			alarm.turnOnAlarm = 1;
			// The toast reads the shared alarm field for repeat and time, which here has just been
			// reloaded for this ID.
			showTimeUntilToast(alarm);
			((MainActivity) context).intializeAlarm(alarm);

		}
		// update the alarm
		data.updateAlarm(alarm);

		alarms = data.getAllAlarmsObjects();

		// Shows the notification as soon as one alarm is on; it is dismissed only when the loop
		// reaches a row whose last alarm is off. An empty list does neither.
		for (int j = 0; j < alarms.size(); j++) {
			if (alarms.get(j).turnOnAlarm == 1) {
				showNotification();
				break;
			} else if (alarms.get(alarms.size() - 1).turnOnAlarm == 0) {
				dismissNotification();
			}
		}
	}

	// Displays a Toast that tells the user the amount of time until an alarm is
	// initiated.
	private void showTimeUntilToast(Alarm mAlarm) {
		// Works in 24-hour wall-clock terms; for example at 17:40 an alarm at 19:10 gives 1 hour
		// and 30 minutes.
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);

		int hour = 0;
		int minutes = 0;

		// if the alarm hours are greater then the current hours.
		if (mAlarm.hours > currentHour) {
			// Then take the alarms hours minus the current hours
			// ex current hour = 5
			// alarm hour = 7
			// alarm hours = 2 hours from now
			hour = mAlarm.hours - currentHour;

			if (mAlarm.minutes > currentMinute) {
				minutes = mAlarm.minutes - currentMinute;
			} else if (mAlarm.minutes == currentMinute) {
				minutes = 0;
			} else {
				hour -= 1;
				minutes = 60 - (currentMinute - alarm.minutes);
			}
		}
		// if the alarm hours are less then the current hours.
		else if (mAlarm.hours < currentHour) {
			// Alarm earlier in the day wraps to tomorrow: at 22:00 an alarm at 06:00 gives 24 - 16
			// = 8 hours.
			hour = 24 - (currentHour - alarm.hours);
			if (mAlarm.minutes < currentMinute) {
				hour -= 1;
				minutes = 60 - (currentMinute - alarm.minutes);
			} else if (mAlarm.minutes == currentMinute) {
				minutes = 0;
			} else {
				minutes = mAlarm.minutes - currentMinute;
			}
		}
		// if they are both the same amount of hours...
		else {
			// ex current hour = 5
			// alarm hour = 5
			// alarm hours = 0 hours from now
			// if the alarm minutes are larger than the current minutes.
			if (mAlarm.minutes > currentMinute) {
				hour = 0;
				minutes = mAlarm.minutes - currentMinute;
			}
			// if the current minutes are greater then the alarm minutes, the
			// alarm time has already passed today, so it is almost a full day
			// away
			else if (currentMinute > mAlarm.minutes) {
				// Same hour with a passed minute is just under a day away: at 5:40 an alarm at
				// 5:10 gives 23 hours and 30 minutes.
				hour = 23;
				minutes = 60 - (currentMinute - mAlarm.minutes);
			} else {
				// if the hours and minutes are the same
				// then the alarm is a full day away
				hour = 24;
				minutes = 0;
			}
		}

		// Weekday repeats replace the computed figures with the difference between the stored
		// alarm time and now.
		if (!alarm.repeat.equals("NEVER")
				&& !(alarm.repeat.equals("EVERY DAY"))) {

			Calendar calHolder = Calendar.getInstance();
			Calendar calComparer = Calendar.getInstance();
			calHolder.setTimeInMillis(alarm.time);

			String[] days = { "SUN ", "MON ", "TUE ", "WED ", "THUR ", "FRI ",
					"SAT " };
			HashMap<String, Integer> daysOfTheWeek = new HashMap<String, Integer>();
			daysOfTheWeek.put(days[0], Calendar.SUNDAY);
			daysOfTheWeek.put(days[1], Calendar.MONDAY);
			daysOfTheWeek.put(days[2], Calendar.TUESDAY);
			daysOfTheWeek.put(days[3], Calendar.WEDNESDAY);
			daysOfTheWeek.put(days[4], Calendar.THURSDAY);
			daysOfTheWeek.put(days[5], Calendar.FRIDAY);
			daysOfTheWeek.put(days[6], Calendar.SATURDAY);

			ArrayList<Integer> weekDays = new ArrayList<Integer>();
			if (alarm.repeat.contains("SUN")) {
				weekDays.add(Calendar.SUNDAY);
			}
			if (alarm.repeat.contains("MON")) {
				weekDays.add(Calendar.MONDAY);
			}
			if (alarm.repeat.contains("TUE")) {
				weekDays.add(Calendar.TUESDAY);
			}
			if (alarm.repeat.contains("WED")) {
				weekDays.add(Calendar.WEDNESDAY);
			}
			if (alarm.repeat.contains("THUR")) {
				weekDays.add(Calendar.THURSDAY);
			}
			if (alarm.repeat.contains("FRI")) {
				weekDays.add(Calendar.FRIDAY);
			}
			if (alarm.repeat.contains("SAT")) {
				weekDays.add(Calendar.SATURDAY);
			}

			// The stored time is pushed forward a day at a time until it is in the future and
			// falls on one of the repeat days.
			while (calHolder.getTimeInMillis() <= calComparer.getTimeInMillis()
					|| !weekDays.contains(calHolder.get(Calendar.DAY_OF_WEEK))) {
				calHolder.add(Calendar.DAY_OF_MONTH, 1);
			}
			// One minute is added to the gap, so the minute count is rounded up and 59 minutes
			// and some seconds show as the next hour.
			long result = calHolder.getTimeInMillis()
					- calComparer.getTimeInMillis() + TimeUnit.MINUTES.toMillis(1);

			// Splits the millisecond gap into whole hours and leftover minutes.
			long newHours = TimeUnit.MILLISECONDS.toHours(result);
			result -= TimeUnit.HOURS.toMillis(newHours);
			long newMinutes = TimeUnit.MILLISECONDS.toMinutes(result);
			hour = (int) newHours;
			minutes = (int) newMinutes;
		}

		String toastText = "Alarm set for " + hour
				+ " hours" + " and " + minutes + " minutes from now.";
		Toast.makeText(context,
				toastText, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		alarms = data.getAllAlarmsObjects();

		for (int j = 0; j < alarms.size(); j++) {
			if (alarms.get(j).turnOnAlarm == 1) {
				showNotification();
				break;
			} else if (alarms.get(alarms.size() - 1).turnOnAlarm == 0) {
				dismissNotification();
			}
		}
	}

	/**
	 * Edits the list given to the constructor in place, so ArrayAdapter sees the same list.
	 */
	protected void updateData(List<HashMap<String, String>> objects) {
		this.objects.clear();
		this.objects.addAll(objects);
		notifyDataSetChanged();
	}

	private void showNotification() {
		Intent resultIntent = new Intent(context, MainActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				context, 0, resultIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.additional_women)
				.setContentTitle("Gentlemen's Alarm")
				.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed ID 1 means repeated calls replace one notification instead of stacking.
		mNotificationManager.notify(1, mBuilder.build());
	}

	private void dismissNotification() {
		// Fetched here too, as a new process may dismiss before any show.
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	public void turnOnAlarmToggled(View view) {
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			alarm.turnOnAlarm = 1;
		} else {
			alarm.turnOnAlarm = 0;
		}
	}

}
