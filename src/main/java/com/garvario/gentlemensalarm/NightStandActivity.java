package com.garvario.gentlemensalarm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class NightStandActivity extends Activity implements View.OnClickListener
{
	
	// Global variables
	public Context context = this;
	/**
	 * Static handlers outlive the activity. The auto-snooze runnable is removed on snooze and on
	 * destroy, and a recreated screen posts it again. The auto-dismiss one is posted once per ring
	 * and stays queued through a snooze or a recreation, as dismissSetUp keeps the next screen from
	 * posting it again.
	 */
	private static Handler autoSnoozeHandler = new Handler();
	private static Handler autoDismissHandler = new Handler();
	private Alarm alarm;
	public Intent intent;
	public Intent alarmService;
	public Intent piIntent;
	public SQLHelper data;
	private AlarmManager mgr;
	PowerManager.WakeLock wakeLock;
	public final String textViewFont = "fonts/novecentowide-normal-webfont.ttf";
	int snoozed = 0;
	final double[] autoSnoozeValues = new double[]{0, 0.25, 0.5, 1, 3, 5, 10, 20};
	final double[] autoDismissValues = new double[] {0,3,5,10,20,60};
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Get a lock to make sure nothing goes wrong
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();
		
		// Turn off title screen and adjust display settings to show on locked phone
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    Window wind = getWindow();
	    wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	    wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		// Set view to night stand layout
		setContentView(R.layout.activity_night_stand);
		
		// Get intent and start setting up elements
		intent = getIntent();
		
		// Set clock to custom font
		Typeface clockFont = Typeface.createFromAsset(getAssets(), "fonts/ds-digi-webfont.ttf");
		CustomClock dc = (CustomClock)findViewById(R.id.Clock);
		dc.setTypeface(clockFont);
		
		// Set snooze text font
		TextView snooze = (TextView)findViewById(R.id.snoozeText);
		snooze.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		
		// Get alarm manager for later use
		mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		// Modify turn off button
		Button dismissButton = (Button)findViewById(R.id.backToApp);
		dismissButton.setBackgroundResource(R.drawable.nsm_background_selector);
		dismissButton.setShadowLayer(20, 0, 0, Color.parseColor("#25aae1"));
		dismissButton.setTextColor(Color.parseColor("#25aae1"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			dismissButton.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
		
		// Get database
		data = new SQLHelper(this);
		
		// Get iD of alarm that started night stand activity
		if (intent.getStringExtra("ID") != null)
		{
			alarm = data.getAlarm(Integer.parseInt(intent.getStringExtra("ID")));
		}
		
		// If iD was successfully found, modify activity according to alarm settings 
		if (alarm != null)
		{
			// Set up alarm service
			alarmService = new Intent(this, AlarmService.class);
			alarmService.putExtra(SQLHelper.ID, alarm.id);
			startService(alarmService);
			
			// Sets automatic controls for snooze and dismiss
			if (alarm.autoSnoozeDuration != 0)
			{
				// autoSnoozeDuration is an index into autoSnoozeValues, not minutes; index 3 gives
				// 1 minute, so 1 * 60 * 1000 = 60000 ms. An index above 7 throws.
				autoSnoozeHandler.postDelayed(autoSnoozeRunnable,(long) (autoSnoozeValues[alarm.autoSnoozeDuration] * 60 * 1000));
			}
			// dismissSetUp is saved as 1 before posting, so the dismiss timer is armed once per
			// ring and not again when the activity is recreated or the snooze ends.
			if (alarm.autoDismissDuration != 0 && alarm.dismissSetUp == 0)
			{
				// Written to the database before the timer is posted, so a restart of this
				// activity sees the flag already set.
				alarm.dismissSetUp = 1;
				data.updateAlarm(alarm);
				// autoDismissDuration indexes autoDismissValues the same way; index 2 gives 5
				// minutes, so 300000 ms. An index above 5 throws.
				autoDismissHandler.postDelayed(autoDismissRunnable,(long) (autoDismissValues[alarm.autoDismissDuration] * 60 * 1000));
			}
			
			// Sets up shake to snooze
			if (alarm.snoozeMethod == 3 || alarm.snoozeMethod == 0)
			{
				mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
				mSensorListener = new ShakeEventListener();
				mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() 
				{
					@Override
					public void onShake() 
					{
						snoozed = 1;
						alarm.turnOnAlarm = 1;
						data.updateAlarm(alarm);
	                   snooze();
	                 }
	            });
			}
			
			// Sets up screen tap to snooze
			if (alarm.snoozeMethod == 1|| alarm.snoozeMethod == 0)
			{
				TextView tapSpace = (TextView)findViewById(R.id.tapSpace);
				tapSpace.setOnClickListener(this);
			}
		}
		
		// Kill alarm if is set to never repeat and isn't snoozed
		if (intent.getStringExtra("Repeat") != null)
		{
			if (intent.getStringExtra("Repeat").equals("NEVER") && alarm != null)
			{
				// snoozed is always 0 at this point in onCreate, so a NEVER alarm is switched off
				// in the database as soon as it rings; a later snooze sets turnOnAlarm back to 1.
				if (snoozed == 0)
				{
					alarm.turnOnAlarm = 0;
					data.updateAlarm(alarm);
				}
			}
		}
		
		// Set up ad view
		AdView layout = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		
		layout.loadAd(adRequest);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		autoSnoozeHandler.removeCallbacks(autoSnoozeRunnable);
		if (wakeLock.isHeld())
		{
			wakeLock.release();
		}
		
		// Close database before destroying
		if (data != null)
		{
			data.close();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Set up hardware buttons to snooze
		int action = event.getAction();
	    int keyCode = event.getKeyCode();
	    if (alarm != null)
	    {
	    	if (alarm.snoozeMethod == 2 || alarm.snoozeMethod == 0)
	    	{
		        switch (keyCode) 
		        {
		            // Volume up snoozes on release while volume down snoozes on press; both return
		            // true so the volume is not changed.
		            case KeyEvent.KEYCODE_VOLUME_UP:
		                if (action == KeyEvent.ACTION_UP) 
		                {
		                	snoozed = 1;
		                	alarm.turnOnAlarm = 1;
							data.updateAlarm(alarm);
		                   snooze();
		                 }
		                return true;
		            case KeyEvent.KEYCODE_VOLUME_DOWN:
		               if (action == KeyEvent.ACTION_DOWN) 
		               {
		            	   snoozed = 1;
		            	   alarm.turnOnAlarm = 1;
		            	   data.updateAlarm(alarm);
		                   snooze();
		               }
		                return true;
		            default:
		                return super.dispatchKeyEvent(event);
		        }
	    	}
	    }
	    else
	    {
	    	 // This branch runs only when no alarm was loaded, so back leaves the screen only
	    	 // then; with an alarm set, back falls through and returns false.
	    	 if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	    	 {
	    		 if (alarm != null)
	    		 {
	    			 stopService(alarmService);
	    		 }
	    		 alarm = null;
	    		 if (autoSnoozeRunnable != null)
	    		 {
	    		 	autoSnoozeHandler.removeCallbacks(autoSnoozeRunnable);
	    		 }
	    		 if (autoDismissRunnable != null)
	    		 {
	    			 autoDismissHandler.removeCallbacks(autoDismissRunnable);
	    		 }

	    		 	if (wakeLock.isHeld())
	    		 	{
	    		 		wakeLock.release();
	    		 	}
	    		 		 	
	    		 	// If MainActivity is not running it is started instead of finishing, so the
	    		 	// user lands in the app rather than on the previous task.
	    		 	if (MainActivity.active == false)
	    		 	{
	    		 		Intent intent = new Intent(NightStandActivity.this,MainActivity.class); 
	    		 		startActivity(intent);
	    		 	}
	    		 	else
	    		 	{
	    		 		finish();
	    		 	}
	    	 }
	    }
	    return false;
	}
	
	public void snooze()
	{
		// Sets pending intent for when snooze ends
		Calendar cal = Calendar.getInstance();
		// snoozeDuration is in minutes; 10 gives now + 600000 ms.
		cal.setTimeInMillis((System.currentTimeMillis() + (alarm.snoozeDuration * 60 * 1000)));
		// The database row id becomes the request code, so each snooze gets its own PendingIntent
		// and can later be found and cancelled.
		int id = data.addPI(cal.getTimeInMillis(), PendingIntent.FLAG_ONE_SHOT, alarm.id);
		piIntent = new Intent(NightStandActivity.this, Receiver.class);
		piIntent.putExtra("ID", Integer.toString(alarm.id));
		piIntent.putExtra("Time",cal.getTimeInMillis());
		piIntent.putExtra("Repeat", alarm.repeat);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(NightStandActivity.this, id, piIntent, PendingIntent.FLAG_ONE_SHOT);
		// RTC_WAKEUP wakes the device when the snooze ends.
		mgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		// Stop current alarm
		Toast.makeText(getApplicationContext(), "Alarm Snoozed", Toast.LENGTH_LONG).show();
		if (wakeLock.isHeld())
		{
			wakeLock.release();
		}
		// The snooze set above replaces a pending auto-snooze.
		autoSnoozeHandler.removeCallbacks(autoSnoozeRunnable);
		
		backToMain();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (mSensorManager != null)
		{
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() 
	{
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(mSensorListener);
		}
		super.onPause();
	}
	
	private Runnable autoSnoozeRunnable = new Runnable() 
	{
		 @Override
		 public void run() 
		 {
			 snoozed = 1;
        	 alarm.turnOnAlarm = 1;
        	 data.updateAlarm(alarm);
         	 snooze();
		 }
	};
	private Runnable autoDismissRunnable = new Runnable() 
	{
		 @Override
		 public void run() 
		 {
			 if (autoSnoozeRunnable != null)
			 {
				 autoSnoozeHandler.removeCallbacks(autoSnoozeRunnable);
			 }
			 if (autoDismissRunnable != null)
			 {
				 autoDismissHandler.removeCallbacks(autoDismissRunnable); 
			 }
			 ArrayList<PendingIntentClass> piList = data.getPI(alarm.id);
			 // Cleared so the next ring posts the auto-dismiss again.
			 alarm.dismissSetUp = 0;
			 // Takes the newest stored PendingIntent for this alarm; an empty list throws here.
			 PendingIntentClass pi = piList.get(piList.size() - 1);
			 piIntent = new Intent(NightStandActivity.this, Receiver.class);
			 piIntent.putExtra("ID", Integer.toString(alarm.id));
			 piIntent.putExtra("Time",pi.time);
			 piIntent.putExtra("Repeat", alarm.repeat);
			 // Rebuilt with the same request code, target and extras so the alarm manager matches
			 // and cancels the stored entry.
			 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pi.id, piIntent, PendingIntent.FLAG_ONE_SHOT);
			 mgr.cancel(pendingIntent);
			 data.deletePI(pi.id);
        	 alarm.turnOnAlarm = 0;
        	 data.updateAlarm(alarm);
         	 backToMain();
		 }
	};
	
	/**
	 * Used as the dismiss button click handler; unlike the no-argument form, it also removes
	 * pending timers and clears the alarm.
	 */
	public void backToMain(View view)
	{
		if (alarm != null)
		{
			stopService(alarmService);
			Toast.makeText(getApplicationContext(), "Alarm Dismissed", Toast.LENGTH_LONG).show();
			// The auto-dismiss removed below is posted again on the next ring.
			alarm.dismissSetUp = 0;
			data.updateAlarm(alarm);
		}
		 alarm = null;
		 if (autoSnoozeRunnable != null)
		 {
		 	autoSnoozeHandler.removeCallbacks(autoSnoozeRunnable);
		 }
		 if (autoDismissRunnable != null)
		 {
			 // Also removes one posted by an earlier screen of this ring.
			 autoDismissHandler.removeCallbacksAndMessages(null);
		 }

		 	if (wakeLock.isHeld())
		 	{
		 		wakeLock.release();
		 	}
		 		 	
		 	if (MainActivity.active == false)
		 	{
		 		Intent intent = new Intent(this,MainActivity.class); 
		 		startActivity(intent);
		 	}
		 	else
		 	{
		 		finish();
		 	}
	}
	
	/**
	 * Only the wake lock is released here; posted timers stay queued.
	 */
	public void backToMain()
	{
		 if (alarm != null)
		 {
			 stopService(alarmService);
		 }
		 try
		 {
			 // Errors are swallowed because the lock may already be released by snooze.
			 wakeLock.release();
		 	}
	 	catch (Throwable th) {}
		 	if (MainActivity.active == false)
		 	{
		 		Intent intent = new Intent(this,MainActivity.class); 
		 		startActivity(intent);
		 	}
		 	else
		 	{
		 		finish();
		 	}
	}

	@Override
	public void onClick(View v) 
	{
		// Tap handler; registered only when an alarm exists, so alarm is not null here.
		snoozed = 1;
		alarm.turnOnAlarm = 1;
		data.updateAlarm(alarm);		
		snooze();
	}
	
}
