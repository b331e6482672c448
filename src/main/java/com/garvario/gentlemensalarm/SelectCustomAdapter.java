/*
 * Builds the rows of a single-choice list whose entries are given as names, and lets only one
 * row's radio button be checked at a time. Row i shows name i, image womenImages[i], and is
 * enabled only when unlocked[i] is true. Indexes 0–2 are always unlocked, and setupUriArray
 * unlocks later blocks of six when the pack string read from SQLHelper in the constructor contains
 * a pack code. A click records the row's name in SelectWoman.name and, except for SHUFFLE, starts
 * AlarmService with that name so a sample plays. The static stop() works on fields shared by every
 * instance: it releases the player, stops the last sample service and closes the database.
 */
package com.garvario.gentlemensalarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Positions in objects must line up with the indexes of womenImages and unlocked, which both hold
 * 27 entries; a list longer than 27 would index past them in getView.
 */
class SelectCustomAdapter extends ArrayAdapter<String>{

	/**
	 * Static, so every adapter shares it and the most recently built one wins; stop() uses it to
	 * stop the sample service.
	 */
	static Context context;
	List <String> objects;
	/**
	 * The one button this adapter treats as checked; null until the first click, and all rows
	 * share it.
	 */
	protected RadioButton mCurrentlyCheckedRB;
	/**
	 * Static and replaced by each constructor; stop() closes whichever helper was opened last.
	 */
	static SQLHelper db;
	HashMap<String,Uri> womenVoices;
	/**
	 * Replaced in the constructor by the bought-packs string before any row is drawn, so its
	 * initial value is never used by setupUriArray.
	 */
	String boughtPacks = "123";
	/**
	 * One flag per list position; false rows are drawn gray with the radio button disabled.
	 */
	boolean [] unlocked = new boolean[27];
	Uri [] womenImages;
	/**
	 * Created once when the class loads and released in stop().
	 */
	static MediaPlayer tester = new MediaPlayer();
	/**
	 * Holds the intent of the most recent sample so stop() can stop that service.
	 */
	static Intent sample;

	public SelectCustomAdapter(Context context, List<String> objects){
		super(context, R.layout.select_woman_list_view, objects);
		// Positions 0–2 are selectable whatever packs were bought.
		this.unlocked[0] = true;
		this.unlocked[1] = true;
		this.unlocked[2] = true;
		this.womenImages = new Uri[27];
		womenImages[0] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.braxton);
		womenImages[1] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.eli);
		womenImages[2] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.jessi);
		womenImages[3] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.alexia);
		womenImages[4] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.jordyn);
		womenImages[5] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.missy);
		womenImages[6] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.nikkir);
		womenImages[7] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.sarah);
		womenImages[8] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.tammy);
		womenImages[9] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.amber);
		womenImages[10] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.genevieve);
		womenImages[11] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.gwen);
		womenImages[12] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.karlee);
		womenImages[13] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.kimberly);
		womenImages[14] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.missie);
		womenImages[15] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.beth);
		womenImages[16] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.natalie);
		womenImages[17] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.paige);
		womenImages[18] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.sarene);
		womenImages[19] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.tiffany);
		womenImages[20] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.paisley);
		womenImages[21] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.bell);
		womenImages[22] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.courtney);
		womenImages[23] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.edith);
		womenImages[24] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.jeanne);
		womenImages[25] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.kathy);
		womenImages[26] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.stacey);
		// Writes the shared static context through the instance.
		this.context = context;
		this.objects = objects;
		db = new SQLHelper(context);
		// The packs are read only here, so a purchase made while this adapter exists shows only
		// once a new adapter is built.
		boughtPacks = db.getBoughtPacks();
		SelectWoman.name = "SHUFFLE";	//shuffle is the default selection
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so each row is rebuilt from the
	 * fields whenever it is shown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Re-applied for every row; it only ever sets entries to unlocked, so repeating it changes
		// nothing after the first call.
		setupUriArray();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		// Devices older than Honeycomb use a separate row layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
			rowView = inflater.inflate(R.layout.select_woman_list_view, parent, false);
		}
		else{
			rowView = inflater.inflate(R.layout.select_woman_list_view_gb, parent, false);
		}
		// The SHUFFLE row's image is hidden; the image set just below is still assigned but stays
		// invisible.
		if(objects.get(position).equals("SHUFFLE")){
			ImageView womansImage = (ImageView) rowView.findViewById(R.id.womansImage);
			womansImage.setVisibility(View.INVISIBLE);
		}


		ImageView womansImage = (ImageView) rowView.findViewById(R.id.womansImage);
		womansImage.setImageURI( womenImages[position]);
		rowView.setBackgroundResource(R.drawable.bkg);
		TextView womansName = (TextView) rowView.findViewById(R.id.womansName);
		RadioButton selectedWoman = (RadioButton) rowView.findViewById(R.id.selectedWomanButton);
		// Only locked rows touch the button; unlocked rows keep whatever enabled state the layout
		// gives it.
		if(unlocked[position] == false){
			womansName.setTextColor(Color.parseColor("gray"));
			selectedWoman.setEnabled(false);
		}
		else{
			womansName.setTextColor(Color.parseColor("white"));
		}
		womansName.setText(objects.get(position));
		// A redrawn row of the picked name is checked again and becomes the one to uncheck.
		if(mCurrentlyCheckedRB != null && objects.get(position).equals(SelectWoman.name)){
			selectedWoman.setChecked(true);
			mCurrentlyCheckedRB = selectedWoman;
		}
		
		//no radio button has been checked yet on the first click
		selectedWoman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On the first click this branch and the code after it act on the same button: it
				// is checked, unchecked, then checked again, ending checked.
				if(mCurrentlyCheckedRB == null){
					mCurrentlyCheckedRB = (RadioButton) v.findViewById(R.id.selectedWomanButton);	//var = this RB, and set it true. It must be the currently checked one
					mCurrentlyCheckedRB.setChecked(true);
					
					//also grab the name of this woman and store it in SelectWoman
					View newView = (View) mCurrentlyCheckedRB.getParent();
					// Relies on the radio button and the name TextView having the same parent in
					// the row layout.
					TextView womansName = (TextView) newView.findViewById(R.id.womansName);
					String name = womansName.getText().toString();
					SelectWoman.name = name;
				}
				
				//set the old one as false
				mCurrentlyCheckedRB.setChecked(false);
				//set the new one(radio button) to true
				((RadioButton) v).setChecked(true);
				//set the currently checked one to the current button
				mCurrentlyCheckedRB = (RadioButton) v;
				
				//store the name of the selected woman, SelectWoman returns it as an intent extra
				View newView = (View) mCurrentlyCheckedRB.getParent();
				TextView womansName = (TextView) newView.findViewById(R.id.womansName);
				String name = womansName.getText().toString();
				SelectWoman.name = name;
				
				// SHUFFLE has no sample; every other click starts AlarmService again with the
				// "Woman" extra and keeps the intent for stop().
				if(!SelectWoman.name.equals("SHUFFLE")){
	            	//play sample with new woman
	            	sample = new Intent(context, AlarmService.class);
	            	sample.putExtra("Woman", SelectWoman.name);
	            	context.startService(sample);
	            }

			}

		});

		return rowView;

	}
	
	/**
	 * Each pack code found by contains() unlocks one block of six positions and swaps its images:
	 * PACK1 gives 3–8, PACK2 9–14, PACK3 15–20, GOOF 21–26. Example: a string holding the PACK1
	 * and GOOF codes unlocks 3–8 and 21–26 while 9–20 stay gray.
	 */
	private void setupUriArray() {
		//uri's are initialized by default in constructor
		if(boughtPacks.contains(SQLHelper.PACK1))
		{
			womenImages[3] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.stevi);
			unlocked[3] = true;
			womenImages[4] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.tiara);
			unlocked[4] = true;
			womenImages[5] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.beth2);
			unlocked[5] = true;
			womenImages[6] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.erica);
			unlocked[6] = true;
			womenImages[7] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.jalicia);
			unlocked[7] = true;
			womenImages[8] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.syndii);
			unlocked[8] = true;
		}
		if(boughtPacks.contains(SQLHelper.PACK2)){
			womenImages[9] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.amberr);
			unlocked[9] = true;
			womenImages[10] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.haleigh);
			unlocked[10] = true;
			womenImages[11] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.jenn);
			unlocked[11] = true;
			womenImages[12] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.marni);
			unlocked[12] = true;
			womenImages[13] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.nicole);
			unlocked[13] = true;
			womenImages[14] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.shawna);
			unlocked[14] = true;
		}
		if(boughtPacks.contains(SQLHelper.PACK3)){
			womenImages[15] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.bethh);
			unlocked[15] = true;
			womenImages[16] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.juliet);
			unlocked[16] = true;
			womenImages[17] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.ledesi);
			unlocked[17] = true;
			womenImages[18] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.mika);
			unlocked[18] = true;
			womenImages[19] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.nikki);
			unlocked[19] = true;
			womenImages[20] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.syd);
			unlocked[20] = true;
		}
		if(boughtPacks.contains(SQLHelper.GOOF)){
			womenImages[21] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.bell2);
			unlocked[21] = true;
			womenImages[22] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.courtney2);
			unlocked[22] = true;
			womenImages[23] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.edith2);
			unlocked[23] = true;
			womenImages[24] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.jeanne2);
			unlocked[24] = true;
			womenImages[25] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.kathy2);
			unlocked[25] = true;
			womenImages[26] = Uri.parse("android.resource://"+"com.garvario.gentlemensalarm"+"/"+R.drawable.stacey2);
			unlocked[26] = true;
		}
	}
	
	/**
	 * Acts on the static fields set by the latest adapter; SelectWoman calls it from onPause and
	 * ignores a NullPointerException from it.
	 */
	public static void stop(){
		tester.release();
		if(sample != null)
		context.stopService(sample);
		if(db != null)
		db.close();
	}
	
	/**
	 * Only delegates; the rows redrawn after it run getView again, which re-applies setupUriArray.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	

}
