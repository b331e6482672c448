/*
 * Shows a single-choice list of 27 entries, the first being SHUFFLE, through SelectCustomAdapter,
 * whose click handler writes the chosen name into the static name field. Pressing back or the
 * action-bar home item returns that name as the "Name" extra with RESULT_OK and finishes. Pausing
 * calls SelectCustomAdapter.stop() to stop the sample and close the database.
 */
package com.garvario.gentlemensalarm;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class SelectWoman extends ActionBarActivity {

	RadioButton mCurrentlyCheckedRB;
	/**
	 * Static and shared with SelectCustomAdapter, which writes it on each click and sets it to
	 * SHUFFLE when it is built; read here when the result is built.
	 */
	static String name;
	MediaPlayer tester;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_woman);
		getSupportActionBar().setTitle("Select Woman");
		getResources().getIdentifier("back", "drawable",  getPackageName());
		
		// Order matters: index i here is index i in the adapter's image and unlocked arrays, so 0
		// is SHUFFLE, 1–2 are always unlocked and later entries unlock in blocks of six.
		List<String> womensNames = new ArrayList<String>();
		womensNames.add("SHUFFLE");
		womensNames.add("GIA L");
		womensNames.add("SOPHIA V");
		womensNames.add("BRITTANY D");
		womensNames.add("BROOKE E");
		womensNames.add("LISA B");
		womensNames.add("MICHELLE F");
		womensNames.add("NIKKI B");
		womensNames.add("SAMANTHA F");
		womensNames.add("ALEXIS C");
		womensNames.add("KATE G");
		womensNames.add("KELLY K");
		womensNames.add("PAMELA P");
		womensNames.add("RACHAEL T");
		womensNames.add("TARA Z");
		womensNames.add("BECKY Z");
		womensNames.add("JASMINE J");
		womensNames.add("JAYDEN J");
		womensNames.add("JEN S");
		womensNames.add("JENNA D");
		womensNames.add("NAKITA N");
		womensNames.add("BELL B");
		womensNames.add("BERNICE F");
		womensNames.add("EDITH E");
		womensNames.add("INGRID A");
		womensNames.add("KATHY A");
		womensNames.add("ROBERTA Z");
		
		SelectCustomAdapter adapter = new SelectCustomAdapter(this, womensNames);
		ListView lv = (ListView) this.findViewById(R.id.selectedWomenList);
		// The checked state shown is driven by the adapter's own radio-button listener, not by the
		// ListView's item clicks.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(adapter);
		
		
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.additional_women, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only the home item returns a result; every item, matched or not, is reported as handled.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
        case android.R.id.home:
        	Intent data = new Intent();
    		data.putExtra("Name", name);
    		setResult(RESULT_OK,data);
    		finish();
        }
        return true;
        
    }
	
	/**
	 * Back finishes with the current name; other keys return false without being passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean handled = false;

		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent data = new Intent();
			data.putExtra("Name", name);
			setResult(RESULT_OK,data);
			finish();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// A NullPointerException from stop() is ignored so the activity still pauses.
		try{
			SelectCustomAdapter.stop();
		}
		catch(NullPointerException e){
			//do nothing
		}
	}

}
