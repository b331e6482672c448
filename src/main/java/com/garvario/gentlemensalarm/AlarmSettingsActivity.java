/*
 * Edits one alarm record and returns to the caller. With no id extra it builds a new alarm; with
 * one it loads the stored alarm, then binds its fields to rows, toggles, seek bars and dialogs
 * that write user changes straight into the shared alarm object. Child screens for extra settings,
 * woman choice and repeat days are started with request codes 1, 2 and 3, and onActivityResult
 * copies their answers back into the alarm. Leaving an existing alarm through the back key or home
 * updates it in the database and returns its id with RESULT_OK. A new alarm (id 0) instead goes
 * through a confirmation dialog that inserts it and returns result code 2, and a toast from
 * showAlarmTime reports how far off the next ring is.
 */
package com.garvario.gentlemensalarm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
@SuppressLint("InflateParams")
public class AlarmSettingsActivity extends ActionBarActivity {
	
	/**
	 * Built with this activity as the context when the field initialiser runs, and closed again in
	 * onDestroy.
	 */
	SQLHelper db = new SQLHelper(this);
	
	/**
	 * The record being edited; every handler mutates it in place, and an id of 0 marks one that
	 * has not been stored yet.
	 */
	public Alarm alarm;
	
	TextView timeValue, alarmNameValue, selectedWomanValue, repeatValue, backupAlarmValue,
	alarmVolumeValue, increasingVolumeValue, vibrateValue, nightstandAlertValue, playInSilentModeValue,
	snoozeMethodValue, snoozeDurationValue, autoSnoozeDurationValue, autoSnoozeDismissValue,
	turnOnAlarmValue;
	
	ToggleButton turnOnAlarmSwitch, increasingVolumeSwitch;
			
	SeekBar backupAlarmSeekBar, alarmVolumeSeekBar;
	
	/**
	 * Passed to the inherited showDialog(int) by the time row and matched in onCreateDialog to
	 * build the time picker.
	 */
	static final int TIME_DIALOG_ID = 1111;
	
	EditText result;
	
	public ArrayList<Integer> daysToRepeat;
	/**
	 * Id taken from the launching intent, 0 when none was given; it picks the menu branch and the
	 * row to delete, and can differ from alarm.id once onActivityResult swaps the alarm object.
	 */
	private int alarmID;
	
	private String[] days = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
	
	private int hour;
	
	private int minute;
	
	/**
	 * The moment the time label shows; its hours and minutes seed the time picker, and
	 * setUpSettings and updateTime replace it.
	 */
	private Date date = new Date();
	
	/**
	 * Carries the chosen time so that its millis can be copied into alarm.time.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	@SuppressWarnings("resource")
	public final String textViewFont = "fonts/novecentowide-normal-webfont.ttf";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The older layout is chosen below API 11 (Honeycomb); every view id looked up later must
		// exist in both layouts.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			setContentView(R.layout.activity_alarm_settings);
		else
			setContentView(R.layout.activity_alarm_settings_gb);
		
		getSupportActionBar().setTitle("ALARM SETTINGS");
				
		// setUpSettings looks up views, so it must run after setContentView; id 0 stands for a new
		// alarm.
		if(!getIntent().hasExtra(SQLHelper.ID)) {
			alarmID=0;
			setUpSettings(0);
		} else {
			setUpSettings(getIntent().getExtras().getInt(SQLHelper.ID));
			alarmID=getIntent().getExtras().getInt(SQLHelper.ID);
		}
				
		setFonts();	
		
		// The calendar is reset to now only after setUpSettings has copied the loaded time into
		// the alarm, so the alarm keeps its stored time.
		calendar.setTimeInMillis(System.currentTimeMillis());
		
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; for it the method returns true without calling super, so
		// the key is reported as consumed here.
		boolean keyDown=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A new alarm is not saved yet; the dialog decides. For a stored one the toast is
			// shown before finish so it still appears.
			if(alarm.id==0)				
				showDialog();
			else {				
				db.updateAlarm(alarm);											
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Alarm", alarm.id);
				setResult(RESULT_OK, resultIntent);
				showAlarmTime();
				finish();
			}
			keyDown=true;			
		}
			
		return keyDown;		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (db != null) {
			db.close();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The base handler runs first. Unlike onKeyDown, a new alarm is closed here with no
		// dialog, no insert and no toast.
		super.onBackPressed();
		if(alarm.id==0)				
			finish();
		else {
			db.updateAlarm(alarm);											
			Intent resultIntent = new Intent();
			resultIntent.putExtra("Alarm", alarm.id);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);				
		
		// Code 1 replaces the whole alarm object with the one returned by the extra-settings
		// screen, so the views and handlers from then on write to that new object.
		if(requestCode==1 && resultCode==RESULT_OK) {		
			alarm=(Alarm) data.getSerializableExtra("Alarm");			
		}
		
		// Code 2 only changes the woman name and its label; cancelled or empty results are
		// ignored.
		if(requestCode==2 && data!=null && resultCode==RESULT_OK) {			
			alarm.selectedWoman=data.getStringExtra("Name");
			selectedWomanValue.setText(alarm.selectedWoman);
		}
		
		// Code 3 stores the repeat string whenever data is present, whatever the result code.
		if(requestCode==3 && data!=null) {			
			alarm.repeat=data.getStringExtra("Days");
			repeatValue.setText(alarm.repeat);
		}
						
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.alarm_settings, menu);
		return true;
	}		
				
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Both branches open extra settings for the same menu item; they differ only for home,
		// where a new alarm gets the confirmation dialog and a stored one is saved and returned
		// just as on the back key.
		switch(alarmID) {
		case 0:
			switch(item.getItemId()) {
			case R.id.action_addSettings:			
				openAddSettings();		
				break;		
			case android.R.id.home:{
				showDialog();
			}
				break;
			}
			break;
		default:
			switch(item.getItemId()) {
			case R.id.action_addSettings:			
				openAddSettings();		
				break;		
			case android.R.id.home:{												
				db.updateAlarm(alarm);																	
								
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Alarm", alarm.id);
				setResult(RESULT_OK, resultIntent);
				showAlarmTime();
				finish();
			}
				break;
			}
			
		}
		
		// True is returned for every item, including ones neither switch handles.
		return true;
	}
	
	public void openAddSettings() {												
		Intent intent = new Intent(this, AddAlarmSettingsActivity.class);
		// The whole alarm goes out as a Serializable extra under "Alarm", and request code 1
		// brings a modified copy back under the same key.
		intent.putExtra("Alarm", alarm);				                  
		startActivityForResult(intent, 1);		
	}
	
	public void openRepeatDays() {												
		Intent intent = new Intent(this, RepeatDaysActivity.class);
		// The repeat string leaves under "REPEAT", and the answer returns under "Days" on request
		// code 3.
		intent.putExtra("REPEAT", alarm.repeat); 		               
		startActivityForResult(intent, 3);		
	}
		
	/**
	 * Same work as the no-argument version; the View parameter gives it the signature an XML
	 * onClick handler needs.
	 */
	public void openRepeatDays(View view) {												
		Intent intent = new Intent(this, RepeatDaysActivity.class);
		intent.putExtra("REPEAT", alarm.repeat);                  
		startActivityForResult(intent, 3);		
	}
	
	public void openAddSettings(View view) {												
		Intent intent = new Intent(this, AddAlarmSettingsActivity.class);
		intent.putExtra("Alarm", alarm);                  
		startActivityForResult(intent, 1);		
	}
	
	public void openAdditionalWomen() {
		Intent intent = new Intent(this, AdditionalWomen.class);
		// Started without a request code, so nothing chosen there comes back into this alarm.
		startActivity(intent);		
	}
	
	private void setFonts() {
		
		TextView turnOnAlarmText = (TextView)findViewById(R.id.turnOnAlarm);
		TextView timeText = (TextView)findViewById(R.id.time);
		TextView alarmNameText = (TextView)findViewById(R.id.alarmName);		
		TextView selectWomanText = (TextView)findViewById(R.id.selectWoman);
		TextView additionalWomenText = (TextView)findViewById(R.id.additionalWomenTextView);
		TextView repeatText = (TextView)findViewById(R.id.repeat);
		TextView backupAlarmText = (TextView)findViewById(R.id.backupAlarm);
		TextView alarmVolumeText = (TextView)findViewById(R.id.alarmVolume);
		TextView increasingVolumeText = (TextView)findViewById(R.id.increasingVolume);
		TextView additionalSettingsText = (TextView)findViewById(R.id.additionalSettingsTextView);
		
		// loadFontFromAssets is called once per label, each time with the same asset path.
		turnOnAlarmText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		timeText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		alarmNameText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		selectWomanText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		additionalWomenText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		repeatText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		backupAlarmText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		alarmVolumeText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		increasingVolumeText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		additionalSettingsText.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		
	}	
	
	private void showTextInputDialog() {			
		
		LayoutInflater li = LayoutInflater.from(this);
		// Inflated with a null parent, which the class-level InflateParams suppression covers.
		View promptsView = li.inflate(R.layout.alarm_name_prompt, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setView(promptsView);
		
		final EditText userInput = (EditText)promptsView.findViewById(R.id.editTextDialogUserInput);
		
		alertDialogBuilder					
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
								// The label is written first because updateName reads the name
								// back from it, not from the input field.
								alarmNameValue.setText(userInput.getText());
								
								// Cancel leaves both the label and alarm.alarmName unchanged.
								updateName();
								
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								
								dialog.cancel();
							}
						});
		
		AlertDialog setAlarmDialog = alertDialogBuilder.create();
		
		setAlarmDialog.show();
		
	}
	
	protected void updateName() {
		alarm.alarmName=alarmNameValue.getText().toString();				
	}

	/**
	 * Distinct from the inherited showDialog(int); this overload asks whether to store a new
	 * alarm.
	 */
	private void showDialog() {
		
		// A final alias of the same object, not a copy, so that the listener can capture it.
		final Alarm newAlarm = alarm;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage("Set new alarm?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						db.addAlarm(newAlarm);
						
						ArrayList<Alarm> list = db.getAllAlarmsObjects();
						// The returned id is that of the last alarm in the list from
						// getAllAlarmsObjects, so it names the inserted row only when the list
						// ends with it.
						Alarm lastAlarm = list.get(list.size()-1);
						
						Intent resultIntent = new Intent();
						resultIntent.putExtra("Alarm", lastAlarm.id);
						// Code 2 is shared with deleteAlarm, and the cancel path below uses code
						// 1, so the caller must tell these cases apart by code and extras.
						setResult(2, resultIntent);
						showAlarmTime();
						finish();						
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Intent resultIntent = new Intent();
								setResult(1, resultIntent);
								finish();
							}
						});
		
		AlertDialog setAlarmDialog = builder.create();
		
		setAlarmDialog.show();
		
	}

	public void deleteAlarm(View view) {
		
		// Deletes by the id the screen was opened with, which is 0 for a new alarm.
		db.deleteAlarm(alarmID);				
			
		Intent resultIntent = new Intent();
		resultIntent.putExtra("Alarm", alarmID);
		setResult(2, resultIntent);
		finish();		
		
	}	
	
	public void deleteAlarms() {
		
		db.deleteAlarm(alarmID);				
			
		Intent resultIntent = new Intent();
		// Same as deleteAlarm but with no id in the result intent.
		setResult(2, resultIntent);
		finish();		
		
	}		
	
	public void turnOnAlarmToggled(View view) {
		
		// The toggle's checked state is stored as 1 or 0.
		boolean on = ((ToggleButton) view).isChecked();
		    
		if (on) {
			alarm.turnOnAlarm=1;
		} else {
			alarm.turnOnAlarm=0;
		}		
		
	}
	
	public void increasingVolumeToggled(View view) {
		
		boolean on = ((ToggleButton) view).isChecked();
		    
		if (on) {
			alarm.increasingVolume=1;
		} else {
			alarm.increasingVolume=0;
		}		
		
	}
		
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		
		case TIME_DIALOG_ID:
			
			// The picker starts at date's hour and minute in 12-hour mode; managed dialogs are
			// created once per id and then reused, so later openings keep the first picker.
			return new TimePickerDialog(this, timePickerListener, date.getHours(), date.getMinutes(), false);
		
		}
		
		return null;
		
	}
	
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
			
			new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			
			// The picked values are kept in fields as well as passed on to updateTime.
			hour = selectedHour;
			
			minute = selectedMinute;
			
			updateTime(hour, minute);
			
			}
			
	};
	
	void setUpSettings(int id) {
		
		// A new alarm starts at the current moment; a stored alarm starts at its saved time and is
		// always switched on here, so the toggle below shows as checked.
		if(id==0) {
			alarm = new Alarm();
			
			date=new Date();
		}
		else {
			alarm=db.getAlarm(id);	
						
			date=new Date(alarm.time);
			
			alarm.turnOnAlarm=1;
		}
		
		turnOnAlarmSwitch=(ToggleButton)findViewById(R.id.turnOnAlarmSwitch);
		turnOnAlarmSwitch.setTypeface(FontUtils.loadFontFromAssets(textViewFont));		
		if(alarm.turnOnAlarm==1)
			turnOnAlarmSwitch.setChecked(true);
		else
			turnOnAlarmSwitch.setChecked(false);				
		
		
		
		// For example 19:05 is shown as "7:05 PM".
		DateFormat df = new SimpleDateFormat("h:mm a");
		String time = df.format(date);
		
		calendar.setTime(date);
		
		timeValue = (TextView)findViewById(R.id.timeValue);
		timeValue.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		timeValue.setText(time);		
						
		// The hour and minute come from the same calendar, so a stored 7:30 gives hours 7 and
		// minutes 30; for a new alarm these hold the current time, seconds included.
		alarm.time=calendar.getTimeInMillis();
		alarm.hours=calendar.get(Calendar.HOUR_OF_DAY);
		alarm.minutes=calendar.get(Calendar.MINUTE);
		
		TableRow timeTableRow = (TableRow)findViewById(R.id.timeTableRow);
		timeTableRow.setBackgroundResource(R.drawable.bkg);
		timeTableRow.setOnClickListener(new View.OnClickListener() {
			@Override
			   public void onClick(View v) {
				
				showDialog(TIME_DIALOG_ID);
					
			}
			});										
		
		alarmNameValue=(TextView)findViewById(R.id.alarmNameValue);
		alarmNameValue.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		alarmNameValue.setText(alarm.alarmName);
		
		TableRow alarmNameTableRow = (TableRow)findViewById(R.id.alarmNameTableRow);
		alarmNameTableRow.setBackgroundResource(R.drawable.bkg);
		alarmNameTableRow.setOnClickListener(new View.OnClickListener() {
			@Override
			   public void onClick(View v) {
				
				showTextInputDialog();				
					
			}
			});
		
		selectedWomanValue=(TextView)findViewById(R.id.selectWomanValue);
		selectedWomanValue.setText(alarm.selectedWoman);
		
		TableRow selectedWomanTablerow=(TableRow)findViewById(R.id.selectWomenTableRow);
		selectedWomanTablerow.setBackgroundResource(R.drawable.bkg);
		selectedWomanTablerow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openSelectedWomenActivity();
			}
		});		
		
		repeatValue=(TextView)findViewById(R.id.repeatValue);
		repeatValue.setText(alarm.repeat);
		
		TableRow repeatTableRow = (TableRow)findViewById(R.id.repeatTableRow);
		repeatTableRow.setBackgroundResource(R.drawable.bkg);
		repeatTableRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openRepeatDays();
			}
		});		
		
		backupAlarmSeekBar = (SeekBar)findViewById(R.id.backupAlarmSeekBar);
		// The backup value ranges from 0 to 60.
		backupAlarmSeekBar.setMax(60);
		backupAlarmSeekBar.setProgress(alarm.backupAlarm);
		
		backupAlarmValue=(TextView)findViewById(R.id.backupAlarmValue);		
		backupAlarmValue.setText(Integer.toString(alarm.backupAlarm));
		
		backupAlarmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
							
				// The alarm changes only when the touch ends, and the number is parsed back from
				// the label that onProgressChanged keeps updated.
				updateBackupAlarm(Integer.parseInt(backupAlarmValue.getText().toString()));
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				backupAlarmValue.setText(Integer.toString(progress));
				
			}
		});
		
		alarmVolumeSeekBar = (SeekBar)findViewById(R.id.alarmVolumeSeekBar);
		// The volume ranges from 0 to 100.
		alarmVolumeSeekBar.setMax(100);
		alarmVolumeSeekBar.setProgress(alarm.alarmVolume);
		
		alarmVolumeValue=(TextView)findViewById(R.id.alarmVolumeValue);		
		alarmVolumeValue.setText(Integer.toString(alarm.alarmVolume));		
		// The label is hidden, yet onStopTrackingTouch parses its text, so it must keep receiving
		// every progress value.
		alarmVolumeValue.setVisibility(View.GONE);
		
		alarmVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
							
				updateAlarmVolume(Integer.parseInt(alarmVolumeValue.getText().toString()));
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				alarmVolumeValue.setText(Integer.toString(progress));
				
			}
		});
		
		
		increasingVolumeSwitch = (ToggleButton)findViewById(R.id.increasingVolumeSwitch);
		
		if(alarm.increasingVolume==1)
			increasingVolumeSwitch.setChecked(true);
		else
			increasingVolumeSwitch.setChecked(false);
		
		TableRow additionalWomenTableRow=(TableRow)findViewById(R.id.addtionalWomenTableRow);
		additionalWomenTableRow.setBackgroundResource(R.drawable.bkg);
		additionalWomenTableRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAdditionalWomen();
			}
		});		
		
		TableRow additionalSettingsTableRow=(TableRow)findViewById(R.id.additionalSettingsTableRow);
		additionalSettingsTableRow.setBackgroundResource(R.drawable.bkg);
		additionalSettingsTableRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAddSettings();
			}
		});		
		
		TableRow backupAlarmTableRow = (TableRow)findViewById(R.id.backupAlarmTableRow);
		// This row gets the background only, with no click handler.
		backupAlarmTableRow.setBackgroundResource(R.drawable.bkg);		
		
	}

	protected void openSelectedWomenActivity() {
		
		Intent intent = new Intent(this, SelectWoman.class);		
		startActivityForResult(intent, 2);
		
	}

	protected void updateAlarmVolume(int alarmVolume) {
		
		alarm.alarmVolume=alarmVolume;
		
	}

	protected void updateBackupAlarm(int backupValue) {
		
		alarm.backupAlarm=backupValue;
		
	}
		
	/**
	 * Works only for alarms that are switched on. The wait is first taken from the alarm's hour
	 * and minute against the clock; for example, at 22:40 an alarm at 7:15 takes the earlier-hour
	 * branch, giving 24-(22-7)=9 hours, and because 15 is less than 40 it borrows to 8 hours and
	 * 60-25=35 minutes.
	 */
	private void showAlarmTime() {	
		
		if(alarm.turnOnAlarm==1) {
		
				Calendar calendar = Calendar.getInstance();
				
				int currentHour=calendar.get(Calendar.HOUR_OF_DAY);
				int currentMinute=calendar.get(Calendar.MINUTE);
					
				int finalHour=0;
				int finalMinute=0;
				
				// For example, at 7:50 an alarm at 9:10 gives 2 hours, then borrows to 1 hour and
				// 60-40=20 minutes.
				if(alarm.hours>currentHour) {
					finalHour=alarm.hours-currentHour;
					
					if(alarm.minutes>currentMinute)
						finalMinute=alarm.minutes-currentMinute;
					else if(alarm.minutes==currentMinute)
						finalMinute=0;
					else {
						// borrow an hour when the alarm minute is behind the current minute
						finalHour--;
						finalMinute=60-(currentMinute-alarm.minutes);
					}
					
				}
				else if(alarm.hours<currentHour) {
					finalHour=24-(currentHour-alarm.hours);
					
					if(alarm.minutes<currentMinute) {
						finalHour--;
						finalMinute=60-(currentMinute-alarm.minutes);
					}
					else if(alarm.minutes==currentMinute)
						finalMinute=0;
					else
						finalMinute=alarm.minutes-currentMinute;
					
				}
				else {
					
					// Within the same hour, a later minute is a plain gap, an earlier minute wraps
					// to 23 hours plus the rest, and an exact match counts as a full 24 hours.
					if(alarm.minutes>currentMinute) {
						finalMinute=alarm.minutes-currentMinute;
					}
					else if(currentMinute>alarm.minutes) {						
						finalMinute=60-(currentMinute-alarm.minutes);
						finalHour=23;
					}
					else {
						finalHour=24;
					}
				}
				
				
				// Repeats naming particular days replace the result above with a walk over the
				// calendar.
				if(!alarm.repeat.equals("NEVER") && !alarm.repeat.equals("EVERY DAY")) {										
					
					Calendar calHolder = Calendar.getInstance();
					Calendar calComparer = Calendar.getInstance();
					// The walk starts from the stored time, which keeps the date the time was set
					// on, not today's date.
					calHolder.setTimeInMillis(alarm.time);
					
					// The day labels as the repeat string spells them, each with a trailing space.
					String days[] = {"SUN ", "MON ", "TUE ", "WED ", "THUR ", "FRI ", "SAT "};
					HashMap<String, Integer> daysOfTheWeek = new HashMap<>();
					daysOfTheWeek.put(days[0], Calendar.SUNDAY);
					daysOfTheWeek.put(days[1], Calendar.MONDAY);
					daysOfTheWeek.put(days[2], Calendar.TUESDAY);
					daysOfTheWeek.put(days[3], Calendar.WEDNESDAY);
					daysOfTheWeek.put(days[4], Calendar.THURSDAY);
					daysOfTheWeek.put(days[5], Calendar.FRIDAY);
					daysOfTheWeek.put(days[6], Calendar.SATURDAY);
					
					// The "THUR" spelling must match what the repeat string contains.
					ArrayList<Integer> weekDays = new ArrayList<>();
					// The repeat string must contain at least one of these labels, or no day ever
					// satisfies the loop below.
					if(alarm.repeat.contains("SUN"))
						weekDays.add(Calendar.SUNDAY);
					if(alarm.repeat.contains("MON"))
						weekDays.add(Calendar.MONDAY);
					if(alarm.repeat.contains("TUE"))
						weekDays.add(Calendar.TUESDAY);
					if(alarm.repeat.contains("WED"))
						weekDays.add(Calendar.WEDNESDAY);
					if(alarm.repeat.contains("THUR"))
						weekDays.add(Calendar.THURSDAY);
					if(alarm.repeat.contains("FRI"))
						weekDays.add(Calendar.FRIDAY);
					if(alarm.repeat.contains("SAT"))
						weekDays.add(Calendar.SATURDAY);
																					
					// The stored time is pushed forward a day at a time until it is in the future
					// and falls on one of the repeat days.
					while(calHolder.getTimeInMillis() <= calComparer.getTimeInMillis() || !weekDays.contains(calHolder.get(Calendar.DAY_OF_WEEK))) {
						calHolder.add(Calendar.DAY_OF_MONTH, 1);
					}

					// The gap in milliseconds is split into whole hours and then leftover minutes.
					// One minute is added first because the truncation drops the partial minute,
					// so 30 minutes 30 seconds is shown as 31, and 59 minutes 30 seconds as the
					// next hour.
					long result = calHolder.getTimeInMillis()-calComparer.getTimeInMillis()+TimeUnit.MINUTES.toMillis(1);
					
					// Hours are not folded into days: a gap of 2 days 3 h 20 min 30 s plus the one
					// minute gives 51 hours and 21 minutes.
					long newHours = TimeUnit.MILLISECONDS.toHours(result);
					result -= TimeUnit.HOURS.toMillis(newHours);
					long newMinutes = TimeUnit.MILLISECONDS.toMinutes(result);
														
					finalHour = (int) newHours;
					finalMinute = (int) newMinutes;
				}
				
				// This reads, for example, "Alarm set for 8 hours and 35 minutes from now."
				String toastText = new StringBuilder().append("Alarm set for ").append(finalHour).append(" hours").append(" and ").append(finalMinute).append(" minutes from now.").toString();
				
				Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();		
			
		}
		
	}

	public void updateTime(int hoursOfDay, int minuteOfHour) {
				
		alarm.hours=hoursOfDay;
		alarm.minutes=minuteOfHour;
		
		if(calendar.get(Calendar.AM_PM)==0)
			calendar.set(Calendar.AM_PM,1);
		else
			calendar.set(Calendar.AM_PM,0);
		
		// Today's date with the picked hour and minute, read in the local time zone; the current
		// seconds ride along until SECOND is zeroed below.
		date = new Date();
		date.setHours(alarm.hours);
		date.setMinutes(alarm.minutes);
		
		DateFormat df = new SimpleDateFormat("h:mm a");
		String time = df.format(date);
			
		calendar.setTime(date);
		calendar.set(Calendar.SECOND, 0);
		
		// The time can fall earlier today; for example, picking 6:45 at 23:10 stores 6:45 this
		// morning, and the toast math works from hours and minutes or, for day repeats, moves
		// forward a day at a time.
		alarm.time=calendar.getTimeInMillis();
		
		// The label is set last, from the same "h:mm a" format used in setUpSettings.
		timeValue.setText(time);		
		
	}
}
