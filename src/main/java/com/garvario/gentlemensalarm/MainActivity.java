/*
 * Lists the stored alarms and schedules their broadcasts with the system AlarmManager. onCreate
 * builds the SQLHelper, the list adapter and the AlarmManager handle, and on the first creation in
 * the process schedules stored alarms through setUpAlarms and intializeAlarm. Each scheduled
 * broadcast gets a request code from data.addPI. cancelAlarm later reads those entries back with
 * getPI to rebuild and cancel the same PendingIntents. Editing, creating and deleting alarms all
 * return through onActivityResult or the delete dialog, which refresh the adapter from the
 * database and then cancel or reschedule.
 */
package com.garvario.gentlemensalarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Main activity of the application
 **/
@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity {

    public static int result = 0;
    private Context context;
    /**
     * Static, so it survives recreation of the activity within the same process; onCreate checks
     * and clears it so stored alarms are scheduled only once per process.
     */
    private static Boolean firstCalled = true;
    /**
     * Set to true in onStart; it is public and static so other classes can read it without a
     * reference to this activity.
     */
    public static Boolean active = false;
    private CustomAdapter adapter;
    private SQLHelper data;
    private ArrayList<HashMap<String, String>> alarmList;
    private ArrayList<Alarm> alarms;
    private AlarmManager mgr;
    /**
     * Asset path of the typeface given to both buttons in onCreate.
     */
    public final String textViewFont = "fonts/novecentowide-normal-webfont.ttf";

    /**
     * Column keys paired by index with the view ids in listLocations, e.g. ALARM_NAME with
     * R.id.alarmName.
     */
    private String[] listNames = {SQLHelper.ALARM_NAME, SQLHelper.ID, SQLHelper.REPEAT, SQLHelper.TIME};
    int[] listLocations = {R.id.alarmName, R.id.alarmId, R.id.alarmRepeat, R.id. alarmTime};

    public MainActivity()  {
        // Holds the activity itself; it is only used after onCreate has run, for system services,
        // intents and resources.
        this.context = this;
        alarms = new ArrayList<Alarm>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * Reloads the list when the activity comes back from being stopped. It relies on adapter and
     * data created in onCreate, which always runs before any restart.
     */
    protected void onRestart() {
        super.onRestart();
        adapter.updateData(data.getAllAlarms());
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper must exist before the adapter, because the adapter's first rows come from
        // getAllAlarms.
        data = new SQLHelper(this);
        alarmList = data.getAllAlarms();

        setContentView(R.layout.activity_main);

        // Clear the action bar title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getSupportActionBar().setTitle("");
        else {
            getSupportActionBar().setTitle("");
        }

        ListView listview = (ListView) findViewById(R.id.alarmList);

        // Setup layout of Set Alarm button
        Button setAlarmButton = (Button) findViewById(R.id.setAlarm);
        // The font is loaded once per button, so each button gets its own Typeface object.
        Typeface myTypeface = FontUtils.loadFontFromAssets(textViewFont);
        setAlarmButton.setTypeface(myTypeface);

        setAlarmButton.setBackgroundResource(R.drawable.main_activity_set_up_alarm_button);
        setAlarmButton.setTextColor(Color.parseColor("#ffffff"));

        // Setup layout of Additional Women button
        Button womenButton = (Button) findViewById(R.id.addWomenButton);
        Typeface womenButtonTypeface = FontUtils.loadFontFromAssets(textViewFont);
        womenButton.setTypeface(womenButtonTypeface);

        womenButton.setBackgroundResource(R.drawable.bkg);

        // The adapter keeps the rows from getAllAlarms; later refreshes go through updateData
        // rather than a new adapter.
        adapter = new CustomAdapter(this, alarmList);

        listview.setAdapter(adapter);

        listview.setBackgroundResource(android.R.color.black);
        listview.setCacheColorHint(android.R.color.black);

        // A tap opens the settings screen for that row. The alarm id is read from the row's
        // alarmId text view, not from position or the id argument, so that view must hold a plain
        // integer or parseInt throws NumberFormatException.
        listview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                        TextView t = (TextView) view.findViewById(R.id.alarmId);
                        openAlarmSettings(Integer.parseInt(t.getText().toString()));

                    }
                }
        );
        // A long press asks whether to delete the row's alarm. Returning true consumes the event,
        // so the normal item click does not also fire.
        listview.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> av, View view, int pos, long id) {
                        TextView t = (TextView) view.findViewById(R.id.alarmId);
                        int ID = Integer.parseInt(t.getText().toString());
                        showDeleteDialog(ID);

                        return true;
                    }
                }
        );

        // The AlarmManager handle must be set before setUpAlarms, which schedules through it.
        mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Set up and enable alarms from database upon first startup
        if (firstCalled) {
            firstCalled = false;
            setUpAlarms();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    // Setup alarms from Database
    public void setUpAlarms() {
        // Replaces the alarms list with fresh objects from the database. Each entry with no
        // broadcast on record is passed to intializeAlarm; one already scheduled is skipped, so a
        // new process neither doubles it nor drops a pending snooze.
        alarms = data.getAllAlarmsObjects();

        for (int i = 0; i < alarms.size(); i++) {
            if (data.getPI(alarms.get(i).id).isEmpty()) {
                intializeAlarm(alarms.get(i));
            }
        }
    }

    /**
     * Schedules broadcasts to Receiver for a stored alarm whose turnOnAlarm is 1 and does nothing
     * otherwise; id 0 is the blank Alarm that getAlarm gives for a row that is gone. The repeat
     * string chooses the mode: "NEVER" gives one one-shot broadcast, "EVERY DAY" gives one daily
     * repeating broadcast, and anything else is scanned for day tokens, each found day getting its
     * own weekly repeating broadcast. Every broadcast's request code is the
     * row id returned by data.addPI for that alarm id, so cancelAlarm can find it later.
     */
    public void intializeAlarm(Alarm alarm) {
        // Only proceed if alarm is turned on
        if (alarm.turnOnAlarm==1 && alarm.id != 0) {
            // Fetch current time
            Calendar dataCal = Calendar.getInstance();
            dataCal.setTimeInMillis(System.currentTimeMillis());

            // Fetch alarm time
            Calendar cal = Calendar.getInstance();
            // Only the stored time is used; seconds and milliseconds are cleared so the alarm
            // fires on the minute.
            cal.setTimeInMillis(alarm.time);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // Make sure not to set the alarm back in the past, however old the stored day is
            while (dataCal.getTimeInMillis() > cal.getTimeInMillis()) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Reassigned in each branch; for a weekday alarm it ends as the request code of the
            // last day scheduled.
            int id;

            Intent intent = new Intent(context, Receiver.class);
            // The alarm id travels as a String extra, while the request code is the separate id
            // returned by addPI.
            intent.putExtra("ID", Integer.toString(alarm.id));
            intent.putExtra("Repeat", alarm.repeat);
            intent.putExtra("Woman", alarm.selectedWoman);

            if (alarm.repeat.equals("NEVER")) {
                // The flag passed to addPI is the same one later given to getBroadcast in
                // cancelAlarm as pi.type.
                id = data.addPI(cal.getTimeInMillis(), PendingIntent.FLAG_ONE_SHOT, alarm.id);
                intent.putExtra("Time", cal.getTimeInMillis());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
                mgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
            } else if (alarm.repeat.equals("EVERY DAY")) {
                id = data.addPI(cal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                intent.putExtra("Time", cal.getTimeInMillis());
                // Records the FLAG_CANCEL_CURRENT that builds the PendingIntent, so cancelAlarm
                // rebuilds a matching one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                mgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                // Each day below is matched as a substring and handled on its own. The same Intent
                // object is reused, and its Time extra is overwritten before each getBroadcast.
                String repeat = alarm.repeat;
                if (repeat.contains("SUN")) {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(cal.getTimeInMillis());
                    // Steps forward one day at a time until the weekday matches, at most six
                    // steps, keeping the hour and minute. Example: cal on a Wednesday at 07:30
                    // with repeat "MON WED" moves 5 days to the next Monday for MON and stays on
                    // that Wednesday for WED.
                    while (Calendar.SUNDAY != newCal.get(Calendar.DAY_OF_WEEK)) {
                        newCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    newCal.set(Calendar.SECOND, 0);
                    newCal.set(Calendar.MILLISECOND, 0);
                    intent.putExtra("Time", newCal.getTimeInMillis());

                    id = data.addPI(newCal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    // Repeats every seven days from the first matching weekday.
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
                if (repeat.contains("MON")) {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(cal.getTimeInMillis());
                    while (Calendar.MONDAY != newCal.get(Calendar.DAY_OF_WEEK)) {
                        newCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    newCal.set(Calendar.SECOND, 0);
                    newCal.set(Calendar.MILLISECOND, 0);
                    intent.putExtra("Time", newCal.getTimeInMillis());

                    id = data.addPI(newCal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
                if (repeat.contains("TUE")) {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(cal.getTimeInMillis());
                    while (Calendar.TUESDAY != newCal.get(Calendar.DAY_OF_WEEK)) {
                        newCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    newCal.set(Calendar.SECOND, 0);
                    newCal.set(Calendar.MILLISECOND, 0);
                    intent.putExtra("Time", newCal.getTimeInMillis());

                    id = data.addPI(newCal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
                if (repeat.contains("WED")) {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(cal.getTimeInMillis());
                    while (Calendar.WEDNESDAY != newCal.get(Calendar.DAY_OF_WEEK)) {
                        newCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    newCal.set(Calendar.SECOND, 0);
                    newCal.set(Calendar.MILLISECOND, 0);
                    intent.putExtra("Time", newCal.getTimeInMillis());

                    id = data.addPI(newCal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
                // Thursday is matched by the token "THUR", not "THU".
                if (repeat.contains("THUR")) {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(cal.getTimeInMillis());
                    while (Calendar.THURSDAY != newCal.get(Calendar.DAY_OF_WEEK)) {
                        newCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    newCal.set(Calendar.SECOND, 0);
                    newCal.set(Calendar.MILLISECOND, 0);
                    intent.putExtra("Time", newCal.getTimeInMillis());

                    id = data.addPI(newCal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
                if (repeat.contains("FRI")) {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(cal.getTimeInMillis());
                    while (Calendar.FRIDAY != newCal.get(Calendar.DAY_OF_WEEK)) {
                        newCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    newCal.set(Calendar.SECOND, 0);
                    newCal.set(Calendar.MILLISECOND, 0);
                    intent.putExtra("Time", newCal.getTimeInMillis());

                    id = data.addPI(newCal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
                if (repeat.contains("SAT")) {
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTimeInMillis(cal.getTimeInMillis());
                    while (Calendar.SATURDAY != newCal.get(Calendar.DAY_OF_WEEK)) {
                        newCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    newCal.set(Calendar.SECOND, 0);
                    newCal.set(Calendar.MILLISECOND, 0);
                    intent.putExtra("Time", newCal.getTimeInMillis());

                    id = data.addPI(newCal.getTimeInMillis(), PendingIntent.FLAG_CANCEL_CURRENT, alarm.id);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
            }
        }
    }

    /**
     * Cancels every PendingIntent recorded for this alarm id and deletes each record. The Intent
     * is rebuilt with the Receiver component, and the stored request code and flag are used.
     * Intent matching ignores extras, so the rebuilt intent matches the scheduled one even where
     * its extras differ. An alarm with no records leaves the loop empty and does nothing.
     */
    public void cancelAlarm(int id) {

        ArrayList<PendingIntentClass> piList = data.getPI(id);

        for (int i = 0; i < piList.size(); i++) {
            PendingIntentClass pi = piList.get(i);

            Intent intent = new Intent(context, Receiver.class);
            intent.putExtra("ID", pi.id);
            intent.putExtra("Time", pi.time);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pi.id, intent, pi.type);
            mgr.cancel(pendingIntent);

            // Deleting the record by its own id keeps a later cancel from rebuilding an intent
            // that is already cancelled.
            data.deletePI(pi.id);
        }
    }

    private void showDeleteDialog(final int ID) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so back or an outside touch cannot dismiss it; the user must
                // pick Yes or Cancel.
                builder.setMessage("Delete alarm?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes the alarm row, redraws the list, then cancels the
                                // scheduled broadcasts. The cancel reads the PendingIntent records
                                // through getPI, not the alarm row that was just deleted.
                                data.deleteAlarm(ID);
                                adapter.updateData(data.getAllAlarms());
                                // Cancel Pending Intent
                                cancelAlarm(ID);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                // Create the AlertDialog object and show it
                Dialog setAlarmDialog = builder.create();
                setAlarmDialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; other items go to the default handler.
        switch (item.getItemId()) {


            // Handled items return true below; unknown ids fall through to the superclass.
            case R.id.action_nightStand:
                showNightStand();
                break;
            case R.id.action_alarmSettings:
                // Id 0 with request code 0; onActivityResult then treats the result as an edit and
                // cancels before rescheduling.
                openAlarmSettings(0);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    public void showNightStand() {
        Intent intent = new Intent(this, NightStandActivity.class);
        startActivity(intent);
    }

    /**
     * Opens settings for an existing alarm under request code 0, so onActivityResult cancels that
     * alarm's broadcasts before scheduling again.
     */
    public void openAlarmSettings(int id) {
        Intent intent = new Intent(this, AlarmSettingsActivity.class);
        intent.putExtra(SQLHelper.ID, id);
        startActivityForResult(intent, 0);
    }

    /**
     * Always opens settings with id 0 under request code 1, which onActivityResult treats as a new
     * alarm with nothing to cancel.
     */
    public void openAlarmSettings(View view) {
        Intent intent = new Intent(this, AlarmSettingsActivity.class);
        intent.putExtra(SQLHelper.ID, 0);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is refreshed for every result, including a cancelled screen that returns no
        // intent. The parameter data hides the SQLHelper field, so the field is reached as
        // this.data.
        adapter.updateData(this.data.getAllAlarms());
        if(requestCode == 0) {
            if (data != null) {
                // A missing "Alarm" extra gives 0, which is then looked up as an alarm id.
                int id = data.getIntExtra("Alarm", 0);
                Alarm resultAlarm = this.data.getAlarm(id);
                // Old broadcasts are cancelled before rescheduling so an edited alarm does not
                // fire at both its old and new times.
                cancelAlarm(id);
                intializeAlarm(resultAlarm);
            }
        } else if (requestCode == 1) {
            if (data != null) {
                int id = data.getIntExtra("Alarm", 0);
                Alarm resultAlarm = this.data.getAlarm(id);
                intializeAlarm(resultAlarm);
            }
            // new alarm
        }
    }

    public void additionalWomen(View view){
        Intent intent = new Intent(this, AdditionalWomen.class);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database helper when the activity is destroyed. The null check covers a
        // destroy before onCreate reached the assignment.
        if (data != null) {
            data.close();
        }
    }
}
