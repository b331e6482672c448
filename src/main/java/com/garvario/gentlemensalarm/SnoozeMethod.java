/*
 * Lets the user pick one of four snooze methods with radio buttons, each listener unchecking the
 * other three by hand so one stays checked after a click. The choice is kept in the static method
 * string, which survives across instances but is not used to pre-check a button when the screen
 * opens. The action-bar home item returns it as the "Method" extra with RESULT_OK and finishes.
 */
package com.garvario.gentlemensalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

public class SnoozeMethod extends Activity {

	RadioButton allRadioButton;
	RadioButton tapScreenRadioButton;
	RadioButton sideButtonsRadioButton;
	RadioButton shakeRadioButton;
	/**
	 * Holds one of ALL, TAP SCREEN, SIDE BUTTONS or SHAKE, the same strings setSnoozeMethodDialog
	 * lists for its snooze-method picker; starts as ALL.
	 */
	static String method = "ALL";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snooze_method);
		
		allRadioButton = (RadioButton) findViewById(R.id.allRadioButton);
		tapScreenRadioButton = (RadioButton) findViewById(R.id.tapScreenRadioButton);
		sideButtonsRadioButton = (RadioButton) findViewById(R.id.sideButtonsRadioButton);
		shakeRadioButton = (RadioButton) findViewById(R.id.shakeRadioButton);
		
		allRadioButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				tapScreenRadioButton.setChecked(false);
				sideButtonsRadioButton.setChecked(false);
				shakeRadioButton.setChecked(false);
				method = "ALL";
			}
			
		});
		
		tapScreenRadioButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				allRadioButton.setChecked(false);
				sideButtonsRadioButton.setChecked(false);
				shakeRadioButton.setChecked(false);
				method = "TAP SCREEN";
			}
			
		});
		
		sideButtonsRadioButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				allRadioButton.setChecked(false);
				tapScreenRadioButton.setChecked(false);
				shakeRadioButton.setChecked(false);
				method = "SIDE BUTTONS";
			}
			
		});
		
		shakeRadioButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				allRadioButton.setChecked(false);
				tapScreenRadioButton.setChecked(false);
				sideButtonsRadioButton.setChecked(false);
				method = "SHAKE";
			}
			
		});
			
			
			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.snooze_method, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	/**
	 * Only this path sets a result; back is not overridden here, so leaving that way returns no
	 * "Method" extra.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
        case android.R.id.home:
        	Intent data = new Intent();
    		data.putExtra("Method", method);
    		setResult(Activity.RESULT_OK,data);
    		finish();
        }
        return true;
        
    }
}
