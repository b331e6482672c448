/*
 * Lets the user pick which weekdays an alarm repeats on, and returns a summary string to the
 * calling activity. onCreate picks a layout by API level, styles the day labels, reads an optional
 * "REPEAT" extra and calls setup, which binds the seven checkboxes and pre-checks them through
 * populate. Each day has a string field holding its label plus a trailing space, or an empty
 * string, and the matching setX handler keeps that field in step with its checkbox. On Up or Back,
 * getStringToReturn builds repeatString from those fields and returns it as the "Days" result
 * before the activity finishes.
 */
package com.garvario.gentlemensalarm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class RepeatDaysActivity extends ActionBarActivity {

	/**
	 * These are null until setup runs, and getStringToReturn and the setX handlers dereference
	 * them.
	 */
	CheckBox sat, fri, thurs, wed, sun, mon, tue;
	private final String textViewFont = "fonts/novecentowide-normal-webfont.ttf";
	/**
	 * Kept as the result when no day is checked.
	 */
	String repeatString = "NEVER";
	/**
	 * Concatenated in Sunday-to-Saturday order, whatever order the boxes were clicked in.
	 */
	String sunday = "", monday = "", tuesday = "", wednesday = "", thursday = "", friday = "", saturday = "";
	String repeatIn = null;
	/**
	 * Never assigned in this class, so populate passes null to the setX handlers, which ignore
	 * their argument.
	 */
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// For gingerbread in support check have separate activity
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setContentView(R.layout.activity_repeat_days);
		} else {
			setContentView(R.layout.activity_repeat_days_gb);
		}
		getSupportActionBar().setTitle("SELECT DAYS");
		setFont();
		// Without the extra, repeatIn stays null and populate leaves every box as the layout set
		// it.
		if (getIntent().hasExtra("REPEAT")) {
			repeatIn = getIntent().getStringExtra("REPEAT");
		}
		// Must come after setContentView, because setup looks up the checkboxes in the inflated
		// layout.
		setup();
	}
   // creates the options menu 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it isn't present.
		getMenuInflater().inflate(R.menu.additional_women, menu);
		return super.onCreateOptionsMenu(menu);
	}

								
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home/Up returns the selected days to the caller
		switch (item.getItemId()) {
		case android.R.id.home:
			// Runs before putExtra so repeatString reflects the current checkboxes and not its
			// last value.
			getStringToReturn();
			Intent i = new Intent();
			i.putExtra("Days", repeatString);
			setResult(RESULT_OK, i);
			finish();
			break;
		}

		// Returns true for every item, including ones not handled above.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// "Back" press also returns the selected days
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			getStringToReturn();
			Intent i = new Intent();
			i.putExtra("Days", repeatString);
			setResult(RESULT_OK, i);
			finish();
			result = true;
		}

		return result;
	}

	private void getStringToReturn() {
		// If nothing cheked - "NEVER"
		// if all cheked - "EVERY DAY"
		// else populate depends on choosen checkBoxes
		// The day fields are first brought in step with the boxes, which a recreated screen
		// restores after populate ran.
		setSunday(view);
		setMonday(view);
		setTuesday(view);
		setWednesday(view);
		setThursday(view);
		setFriday(view);
		setSaturday(view);
		if (sun.isChecked() && mon.isChecked() && tue.isChecked() && wed.isChecked() && thurs.isChecked()
				&& fri.isChecked() && sat.isChecked()) {
			// With all seven boxes checked, the result is "EVERY DAY" and not the list of seven
			// labels.
			repeatString = "EVERY DAY";
		} else if (!sun.isChecked() && !mon.isChecked() && !tue.isChecked() && !wed.isChecked() && !thurs.isChecked()
				&& !fri.isChecked() && !sat.isChecked()) {
			repeatString = "NEVER";
		} else {
			// For example, with Monday and Wednesday checked the result is "MON WED ", with a
			// trailing space.
			repeatString = sunday + monday +tuesday +wednesday +thursday +friday + saturday;
		}

	}

	private void setFont() {
		TextView sundayTextView = (TextView) findViewById(R.id.sundayTextView);
		TextView mondayTextView = (TextView) findViewById(R.id.mondayTextView);
		TextView tuesdayTextView = (TextView) findViewById(R.id.tuesdayTextView);
		TextView wednesdayTextView = (TextView) findViewById(R.id.wednesdayTextView);
		TextView thursdayTextView = (TextView) findViewById(R.id.thursdayTextView);
		TextView fridayTextView = (TextView) findViewById(R.id.fridayTextView);
		TextView saturdayTextView = (TextView) findViewById(R.id.saturdayTextView);

		// Each label gets its own call to loadFontFromAssets with the same asset path.
		sundayTextView.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		mondayTextView.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		tuesdayTextView.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		wednesdayTextView.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		thursdayTextView.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		fridayTextView.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
		saturdayTextView.setTypeface(FontUtils.loadFontFromAssets(textViewFont));
	}

	/**
	 * The View argument is unused; the result depends only on the checkbox's current state.
	 */
	public void setSunday(View v) {
		if(sun.isChecked()){
			sunday = "SUN ";
		}
		else{
			sunday = "";
		}
	}

	public void setMonday(View v) {
		if(mon.isChecked()){
			monday = "MON ";
		}
		else{
			monday = "";
		}
	}

	public void setTuesday(View v) {
		if(tue.isChecked()){
			tuesday = "TUE ";
		}
		else{
			tuesday = "";
		}
	}

	public void setWednesday(View v) {
		if(wed.isChecked()){
			wednesday = "WED ";
		}
		else{
			wednesday = "";
		}
	}

	public void setThursday(View v) {
		// The four-letter label matches the "THUR" test in populate, so a returned string
		// round-trips.
		if(thurs.isChecked()){
			thursday = "THUR ";
		}
		else{
			thursday = "";
		}
	}

	public void setFriday(View v) {
		if(fri.isChecked()){
			friday = "FRI ";
		}
		else{
			friday = "";
		}
	}

	public void setSaturday(View v) {
		if(sat.isChecked()){
			saturday = "SAT ";
		}
		else{
			saturday = "";
		}
	}

	public void setup() {
		sat = (CheckBox) findViewById(R.id.saturdayCheckBox);
		fri = (CheckBox) findViewById(R.id.fridayCheckBox);
		thurs = (CheckBox) findViewById(R.id.thursdayCheckBox);
		wed = (CheckBox) findViewById(R.id.wednesdayCheckBox);
		sun = (CheckBox) findViewById(R.id.sundayCheckBox);
		mon = (CheckBox) findViewById(R.id.mondayCheckBox);
		tue = (CheckBox) findViewById(R.id.tuesdayCheckBox);
		
		populate();
	}

	private void populate() {
		// If choosed REPEAT value populate view 
		if (repeatIn != null) {
			// This string contains none of the day labels, so it needs its own branch to check
			// every box.
			if (repeatIn.equals("EVERY DAY")) {
				sun.setChecked(true);
				mon.setChecked(true);
				tue.setChecked(true);
				wed.setChecked(true);
				thurs.setChecked(true);
				fri.setChecked(true);
				sat.setChecked(true);
				
				setSunday(view);
				setMonday(view);
				setTuesday(view);
				setWednesday(view);
				setThursday(view);
				setFriday(view);
				setSaturday(view);
			} else {
				// Substring tests mean an input such as "NEVER" matches no day and checks nothing.
				if (repeatIn.contains("SUN")) {
					sun.setChecked(true);
					// The box is checked first so setSunday sees it checked; otherwise an
					// untouched preselected day would be dropped from the returned string.
					setSunday(view);
				}
				if (repeatIn.contains("MON")) {
					mon.setChecked(true);
					setMonday(view);
				}
				if (repeatIn.contains("TUE")) {
					tue.setChecked(true);
					setTuesday(view);
				}
				if (repeatIn.contains("WED")) {
					wed.setChecked(true);
					setWednesday(view);
				}
				if (repeatIn.contains("THUR")) {
					thurs.setChecked(true);
					setThursday(view);
				}
				if (repeatIn.contains("FRI")) {
					fri.setChecked(true);
					setFriday(view);
					friday = "FRI ";
				}
				if (repeatIn.contains("SAT")) {
					sat.setChecked(true);
					setSaturday(view);
				}
			}
		}
	}
}
