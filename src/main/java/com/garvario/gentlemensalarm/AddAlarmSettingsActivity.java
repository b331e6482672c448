/*
 * Lets the user edit an alarm's extra settings (silent-mode play, vibrate, snooze method, snooze
 * duration, auto-snooze, auto-dismiss) and also offers about, rating and sharing links. The Alarm
 * arrives as a serializable intent extra, is changed in place by the toggle handlers and the
 * update methods, and goes back to the caller as the same extra with RESULT_OK when the user
 * presses Back or Home. Choice settings open one dialog class, told apart only by an integer
 * "type" argument. A UiLifecycleHelper gets every lifecycle callback so Facebook share dialogs can
 * report back.
 */
package com.garvario.gentlemensalarm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.util.Iterator;
import java.util.List;

/**
 * Works on one Alarm for the life of the screen; no change reaches the caller until onBackPressed
 * or the Home item sends it back.
 */
public class AddAlarmSettingsActivity extends ActionBarActivity {

	/**
	 * Created in onCreate, so every lifecycle method that forwards to it runs after it exists.
	 */
	private UiLifecycleHelper uiHelper;
	private Session.StatusCallback callback;
	
	/**
	 * Bound in setup; their checked state starts from the alarm's 1/0 flags.
	 */
	ToggleButton vibrateToggle,playInSilentModeToggle;
	TableRow snoozeMethodTableRow,autoSnoozeTableRow,autoDismissTableRow,snoozeDurTableRow,
			aboutTableRow,updatesTableRow;
	TextView snoozeMethod,autoSnoozeDuration,autoDismissDuration,snoozeDuration;
	
	/**
	 * The object being edited, from the "Alarm" intent extra. Every setter here writes straight
	 * into it, and it is returned whole on exit.
	 */
	Alarm alarm;
	int alarmID;
	
	/**
	 * Built as a field initializer with the activity as its context; the only call shown on it is
	 * close in onDestroy.
	 */
	SQLHelper db = new SQLHelper(this);
	/**
	 * Holds the activity for anonymous listeners, where "this" means the listener. The about
	 * Dialog is built with it.
	 */
	final Context context = this;
	                                           
    //Font used for all labels and values
    private final String textViewFont = "fonts/novecentowide-normal-webfont.ttf";

    //values for snooze method selected
    final String[] snoozeMethodValues = { "ALL", "TAP SCREEN", "SIDE BUTTONS", "SHAKE"};
   
    /**
     * Shown by index: alarm.autoSnoozeDuration stores a position in this array, not a time. Index
     * 3 shows "1 MIN"; valid indices are 0 to 7.
     */
    final String[] autoSnoozeValues ={"OFF","15 SEC","30 SEC","1 MIN","3 MINS","5 MINS","10 MINS","20 MINS"}; 
    
   	/**
   	 * Also indexed by position: alarm.autoDismissDuration 2 shows "5 MINS"; valid indices are 0 to
   	 * 5.
   	 */
   	final String[] autoDismissValues ={"OFF","3 MINS","5 MINS","10 MINS","20 MINS","60 MINS"};
    
    /**
     * Holds 60 labels, filled in onCreate as "1 MINS" through "60 MINS", so entry i is the label
     * for i+1 minutes.
     */
    final String[] snoozeValues = new String[60];
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// API 11 and up get the main layout, older devices the "_gb" variant. Both must define the
		// same view ids, since setFonts and setup look them up without checking for null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
		  setContentView(R.layout.activity_add_alarm_settings);
		}
		else
		{
			setContentView(R.layout.activity_add_alarm_settings_gb);
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("ADDITIONAL SETTINGS");
		
		//Get the alarm passed in with the intent
		Intent intent = getIntent();
		// Must run before setup, which reads the alarm's fields at once. A missing "Alarm" extra
		// leaves alarm null, and setup then throws.
		alarm = (Alarm)intent.getSerializableExtra("Alarm");

		//prepare values for snooze duration
		for(int i=0;i<snoozeValues.length;i++) {
			snoozeValues[i] = (i+1) + " MINS";
		}
		
		setFonts();
		setup();
			
		  // Set up after the views are wired. It must exist before onResume or onActivityResult
		  // forward to it.
		  uiHelper = new UiLifecycleHelper(this, callback);
		    uiHelper.onCreate(savedInstanceState);
	}
	
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        // Request code 1 is the one startSnoozeMethod uses. On success the label is redrawn
	        // from alarm.snoozeMethod.
	        if (requestCode == 1 && resultCode==RESULT_OK) {
	        	snoozeMethod.setText(snoozeMethodValues[alarm.snoozeMethod]);
	        }
	        
	        // Every result is handed on so a pending Facebook share dialog started in
	        // postToFacebook can finish. Both outcomes are ignored.
	        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        	@Override
	            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {}

	            @Override
	            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {}
	        });
	    }
	
	private void setup() {
		
		playInSilentModeToggle = (ToggleButton)findViewById(R.id.silentModeSwitch);
		
		// Only 1 counts as on; any other stored value shows the toggle off.
		if(alarm.playInSilentMode == 1) {
			playInSilentModeToggle.setChecked(true);
		}
		else {
			playInSilentModeToggle.setChecked(false);
		}
		
		vibrateToggle= (ToggleButton)findViewById(R.id.vibrateSwitch);
		
		if(alarm.vibrate == 1) {
			vibrateToggle.setChecked(true);
		}
		else {
			vibrateToggle.setChecked(false);
		}
		
		snoozeMethod =(TextView)findViewById(R.id.snoozeMethodVal);
		// alarm.snoozeMethod is an index into snoozeMethodValues, 0 to 3, e.g. 2 shows "SIDE
		// BUTTONS". A value outside that range throws here.
		snoozeMethod.setText(snoozeMethodValues[alarm.snoozeMethod]);
		snoozeMethodTableRow = (TableRow)findViewById(R.id.snoozeMethodRow);
		snoozeMethodTableRow.setBackgroundResource(R.drawable.bkg);
		snoozeMethodTableRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSnoozeMethodDialog();
			}
		});
		
		snoozeDuration = (TextView)findViewById(R.id.snoozeDurationVal);
		snoozeDurTableRow = (TableRow)findViewById(R.id.snoozeDurationTableRow);
		snoozeDurTableRow.setBackgroundResource(R.drawable.bkg);
		// Unlike the other settings, snoozeDuration holds a number of minutes, not an array index,
		// so it is printed directly, e.g. 5 shows "5 MINS".
		snoozeDuration.setText(alarm.snoozeDuration +" MINS");
		snoozeDurTableRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSnoozeDialog();
			}
		});
		
		autoSnoozeDuration = (TextView)findViewById(R.id.autoSnoozeVal);
		autoSnoozeTableRow = (TableRow)findViewById(R.id.autoSnoozeTableRow);
		autoSnoozeTableRow.setBackgroundResource(R.drawable.bkg);
		// Read as an index into autoSnoozeValues; 0 shows "OFF".
		autoSnoozeDuration.setText(autoSnoozeValues[alarm.autoSnoozeDuration]);
		autoSnoozeTableRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAutoSnoozeDialog();
			}
		});
		
		autoDismissDuration =(TextView)findViewById(R.id.autoDismissVal);
		autoDismissTableRow = (TableRow)findViewById(R.id.autoDismissTableRow);
		autoDismissTableRow.setBackgroundResource(R.drawable.bkg);
		// Index 0 of autoDismissValues is also "OFF", so both branches give the same text for 0;
		// other values are looked up by index.
		if(alarm.autoDismissDuration == 0) {
			autoDismissDuration.setText("OFF");
		}
		else {
		autoDismissDuration.setText(autoDismissValues[alarm.autoDismissDuration]);
		}
		autoDismissTableRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAutoDismissDialog();
				
			}
		});
		
		aboutTableRow = (TableRow)findViewById(R.id.aboutTableRow);
		aboutTableRow.setBackgroundResource(R.drawable.bkg);
		aboutTableRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	                  
				  // A fresh title-less dialog is built on every tap; its buttons start email, the
				  // Website activity, the store page, or cancel the dialog.
				  final Dialog dialog = new Dialog(context);
				    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    
				    dialog.setContentView(R.layout.about_dialog_layout);
				   
				    Button emailButton = (Button) dialog.findViewById(R.id.emailButton);
				    emailButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							sendEmail();
							
						}
					});
				    
				    Button webViewButton = (Button) dialog.findViewById(R.id.websiteButton);
				    webViewButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openWebPage();
							
						}
					});
				    
				    Button backButton = (Button) dialog.findViewById(R.id.backButton);
				    backButton.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				            dialog.cancel();
				        }
				    });
				    
				    Button rateButton = (Button) dialog.findViewById(R.id.rateButton);
				    rateButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							rateThisApp();
							
						}
					});

				    dialog.show();
			}
		});
		
		// This row opens the same store listing as the about dialog's rate button.
		updatesTableRow = (TableRow)findViewById(R.id.updatesTableRow);
		updatesTableRow.setBackgroundResource(R.drawable.bkg);
		updatesTableRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateThisApp();
				
			}
		});
		
		ImageView facebookImage = (ImageView)findViewById(R.id.facebookImage);
		facebookImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postToFacebook();
			}
		});
		
		ImageView twitterImage  = (ImageView)findViewById(R.id.twitterImage);
		twitterImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postToTwitter();
				
			}
		});
		
		ImageView emailImage  = (ImageView)findViewById(R.id.emailImage);
		emailImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmailFriends();		
			}
		});
	
	}
	
	

	/**
	 * Request code 1 is what onActivityResult checks to refresh the snooze-method label.
	 */
	protected void startSnoozeMethod() {
		Intent intent = new Intent(this, SnoozeMethod.class);
        startActivityForResult(intent, 1);	
	}

	/**
	 * Stores the toggle as 1 or 0 on the alarm. The UI already shows the new state, so only the
	 * model changes.
	 */
	public void vibrateToggle(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			alarm.vibrate = 1;
		} else {
			alarm.vibrate = 0;
		}
	}
	
	/**
	 * Same 1/0 mapping as vibrateToggle, for alarm.playInSilentMode.
	 */
	public void silentModeToggle(View view) {
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			alarm.playInSilentMode = 1;
		} else {
			alarm.playInSilentMode= 0;
		}
	}
	
	/**
	 * The index is stored as given and used to pick the label, so it must be 0 to 3.
	 */
	protected void updateSnoozeMethod(int snoozeMethodIndex) {
		alarm.snoozeMethod = snoozeMethodIndex;
		snoozeMethod.setText(snoozeMethodValues[snoozeMethodIndex]);
		
	}

	/**
	 * Turns a zero-based choice into minutes: index 4 stores 5 and shows "5 MINS", so the stored
	 * range is 1 to 60.
	 */
	protected void updateSnoozeDuration(int snoozeDurationIndex) {
		alarm.snoozeDuration = snoozeDurationIndex+1;
		snoozeDuration.setText(alarm.snoozeDuration +" MINS");
		
	}
	/**
	 * Stores the index itself, 0 to 7, which setup later reads back through autoSnoozeValues.
	 */
	protected void updateAutoSnoozeDuration(int autoSnoozeIndex) {
		alarm.autoSnoozeDuration = autoSnoozeIndex;
		autoSnoozeDuration.setText(autoSnoozeValues[autoSnoozeIndex]);
		
	}
	
	/**
	 * Stores the index itself, 0 to 5; setup shows 0 as "OFF".
	 */
	protected void updateAutoDismissDuration(int autoDismissIndex) {
		alarm.autoDismissDuration = autoDismissIndex;
		autoDismissDuration.setText(autoDismissValues[autoDismissIndex]);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_alarm_settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/Up returns the edited alarm to the caller
		switch (item.getItemId()) {
		// Home does the same as Back: it returns the edited alarm with RESULT_OK and closes. Edits
		// can't be discarded this way.
		case android.R.id.home:
			
			  Intent returnIntent = new Intent();
				returnIntent.putExtra("Alarm", alarm);
				setResult(RESULT_OK,returnIntent);     
				finish();
			
		}
		// True is returned for every item, including ones this switch does not handle.
		return true;
		 
	}
	
	/**
	 * Back always saves: the alarm goes back with RESULT_OK, even if nothing changed.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Alarm", alarm);
		setResult(RESULT_OK,returnIntent);   
		finish();
	}
	
	/**
	 * Must run after setContentView, since it looks up views by id. Each label and value gets the
	 * same asset font, loaded through FontUtils once per view.
	 */
	private void setFonts() {
        //Set TextView fonts
        TextView silentModeLabel = (TextView) findViewById(R.id.silentMode);
        TextView snoozeMethodLabel = (TextView) findViewById(R.id.snoozeMethod);
        TextView snoozeDurationLabel = (TextView) findViewById(R.id.snoozeDuration);
        TextView autoSnoozeLabel = (TextView) findViewById(R.id.autoSnooze);
        TextView autoDismissLabel = (TextView) findViewById(R.id.autoDismiss);
        TextView vibrateLabel = (TextView) findViewById(R.id.vibrate);
        TextView aboutLabel = (TextView) findViewById(R.id.about);
        TextView updatesLabel = (TextView) findViewById(R.id.updates);
        TextView tellFriendsLabel = (TextView) findViewById(R.id.tellFriends);
        
        TextView snoozeMethodVal = (TextView) findViewById(R.id.snoozeMethodVal);
        TextView snoozeDurationVal = (TextView) findViewById(R.id.snoozeDurationVal);
        TextView autoSnoozeVal = (TextView) findViewById(R.id.autoSnoozeVal);
        TextView autoDismissVal = (TextView) findViewById(R.id.autoDismissVal);
        

        // Loading Font Face
       silentModeLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       snoozeMethodLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       snoozeDurationLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       autoSnoozeLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       autoDismissLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       vibrateLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       aboutLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       updatesLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       tellFriendsLabel.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
      
       snoozeMethodVal.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       snoozeDurationVal.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       autoSnoozeVal.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       autoDismissVal.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
       
       
    }
	
	/**
	 * All four setting dialogs are the same class; the "type" argument tells them apart: 0 here, 3
	 * for snooze duration, 1 for auto-snooze, 2 for auto-dismiss.
	 */
	private void showSnoozeMethodDialog()
    {
    	// Create an instance of the dialog fragment class to show 
    	setSnoozeMethodDialog setSnoozeMethod = new setSnoozeMethodDialog();
    	Bundle bundle = new Bundle();
    	bundle.putInt("type", setSnoozeMethod.snoozeMethod);
    	setSnoozeMethod.setArguments(bundle);
    	
    	// Show the dialog with fragment tag
    	setSnoozeMethod.show(getSupportFragmentManager(), "setSnoozeMethod");
    }
	
	private void showSnoozeDialog()
    {
    	// Create an instance of the dialog fragment class
    	setSnoozeMethodDialog setSnoozeDuration = new setSnoozeMethodDialog();
    	Bundle bundle = new Bundle();
    	bundle.putInt("type", setSnoozeDuration.snoozeDuration);
 
    	setSnoozeDuration.setArguments(bundle);

    	// Show the dialog with fragment tag
    	setSnoozeDuration.show(getSupportFragmentManager(), "setSnoozeDuration");
    }
    
	 private void showAutoSnoozeDialog()
	    {
	    	// Create an instance of the dialog fragment class to show 
	    	setSnoozeMethodDialog setAutoSnoozeDuration = new setSnoozeMethodDialog();
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("type", setAutoSnoozeDuration.autoSnooze);
	    	setAutoSnoozeDuration.setArguments(bundle);
	    	
	    	// Show the dialog with fragment tag
	    	setAutoSnoozeDuration.show(getSupportFragmentManager(), "setAutoSnoozeDuration");
	    }
	
	private void showAutoDismissDialog()
    {
    	// Create an instance of the dialog fragment class to show 
    	setSnoozeMethodDialog setAutoDismissDuration = new setSnoozeMethodDialog();
    	Bundle bundle = new Bundle();
    	bundle.putInt("type", setAutoDismissDuration.autoDismiss);
    	setAutoDismissDuration.setArguments(bundle);
    	
    	// Show the dialog with fragment tag
    	setAutoDismissDuration.show(getSupportFragmentManager(), "setAutoDismissDuration");
    }


 
	 private void postToFacebook() {

			// The share dialog is only built when the Facebook app can show it; otherwise the user
			// gets a toast and nothing else happens.
			if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
			{
					FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
			                .setLink("http://www.morningclock.example")
			                .setApplicationName("The Gentlemen's Alarm Clock")
			                .setDescription("Check out this gem I found, it's going to make my mornings a bit more interesting from now on...")
			                .build();

					// Tracking the pending call lets uiHelper match the result that later comes
					// through onActivityResult.
					uiHelper.trackPendingDialogCall(shareDialog.present());

			} 
			else 
			{
				Toast.makeText(getApplicationContext(),"Could not find Facebook Client", Toast.LENGTH_SHORT).show();
			}
		}
	 
	 private void postToTwitter(){
		 Intent tweetIntent = findTwitterClient();
		 if (tweetIntent != null) {
			 startActivity(tweetIntent);
		 } 
		 else 
		 {
			 Toast.makeText(getApplicationContext(),"Could not find Twitter Client", Toast.LENGTH_SHORT).show();
		 }
		}
	 
	 /**
	  * Builds a plain-text share intent and pins it to the first installed app from a fixed
	  * preference list. Returns null when none matches, and postToTwitter then shows a toast.
	  */
	 public Intent findTwitterClient() {
		  // known Twitter client packages, in order of preference
		  final String[] twitterApps = {
		        "com.twitter.android",
		        "com.twidroid",
		        "com.handmark.tweetcaster",
		        "com.thedeck.android" };
		  Intent tweetIntent = new Intent();
		  tweetIntent.setType("text/plain");
		  tweetIntent.putExtra(Intent.EXTRA_TEXT, "Check out this gem I found, it's going to make my mornings a bit more interesting from now on...http://www.morningclock.example");
		  final PackageManager packageManager = getPackageManager();

		  List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		  // The preference list is the outer loop, so an earlier package wins even if the system
		  // lists a later one first.
		  for (int i = 0; i < twitterApps.length; i++) {
		   for (ResolveInfo resolveInfo : list) {
		    String p = resolveInfo.activityInfo.packageName;
		    // Matching is by prefix, so any package name that starts with a listed entry is
		    // accepted.
		    if (p != null && p.startsWith(twitterApps[i])) {
		     tweetIntent.setPackage(p);
		     return tweetIntent;
		    }
		   }
		  }
		  // Reached when no resolved activity's package starts with any preferred name, including
		  // when the query finds nothing.
		  return null;
		 }
	 
	 
	 
	 private void openWebPage() {
		    Intent intent = new Intent(AddAlarmSettingsActivity.this, Website.class);
	        startActivity(intent);
	}
	 
	 /**
	  * Opens the app's store listing through a market URI, for both the about dialog and the
	  * updates row.
	  */
	 private void rateThisApp() {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.garvario.gentlemensalarm"));
			startActivity(i);
	 }
	 
	 private void sendEmailFriends() {
			// The mailto URI has an empty recipient, so the user picks the address; the chooser
			// lets them pick the mail app.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
			intent.putExtra(Intent.EXTRA_SUBJECT, "Hey");
			intent.putExtra(Intent.EXTRA_TEXT, "Check out this gem I found, it's going to make my mornings a bit more interesting from now on...http://www.morningclock.example");
			startActivity(Intent.createChooser(intent, "Select Your email provider :"));
	 }
	 
	private void sendEmail() {
		// Same empty-recipient mailto chooser as sendEmailFriends, with a contact subject and
		// fixed body text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
				"", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Contact");
		intent.putExtra(Intent.EXTRA_TEXT, "Sent from my android tablet");
		startActivity(Intent.createChooser(intent,
				"Select Your email provider :"));
	}
		
	 /**
	  * onResume, onSaveInstanceState, onPause and onDestroy each call super first and then forward
	  * to uiHelper, as the Facebook helper needs to track pending dialogs.
	  */
	 @Override
	    protected void onResume() {
	        super.onResume();
	        uiHelper.onResume();
	    }

	  @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        uiHelper.onSaveInstanceState(outState);
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        uiHelper.onPause();
	    }

	    @Override
	    public void onDestroy() {
	        // Ends the helper's lifecycle before the database helper is closed.
	        super.onDestroy();
	        uiHelper.onDestroy();
	        //cleanup db connection
			if (db != null) 
			{	
				db.close();
			}
	    }
}
