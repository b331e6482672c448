/*
 * Dialog with a NumberPicker whose labels are chosen by the "type" argument: 0 snooze method, 1
 * auto snooze, 2 auto dismiss, 3 snooze duration. The picker runs from 0 to the label count minus
 * one, so its value is an index into that label array. Ok passes the index to the matching update
 * method on the hosting AddAlarmSettingsActivity; Cancel only dismisses. The caller must set
 * arguments holding "type", and the host activity must be AddAlarmSettingsActivity.
 */
package com.garvario.gentlemensalarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import net.simonvt.numberpicker.NumberPicker;

public class setSnoozeMethodDialog extends DialogFragment{

	private NumberPicker np;
	/**
	 * Codes compared with the "type" argument to pick the label set and the callback.
	 */
	public final int snoozeMethod = 0;
	public final int autoSnooze = 1;
	public final int autoDismiss = 2;
	public final int snoozeDuration = 3;
	
	final String [] snoozeMethodValues = 
			new String[]{"ALL", "TAP SCREEN", "SIDE BUTTONS", "SHAKE"};
	/**
	 * Index-aligned with TimerObjects.autoSnoozeValues, so the index returned on Ok maps straight
	 * to minutes there.
	 */
	final String [] autoSnoozeValues = 
			new String[]{"OFF", "15 SEC", "30 SEC", "1 MIN", "3 MINS", "5 MINS", "10 MINS", "20 MINS"};
	
	final String [] autoDismissValues = //shows all the options from "OFF" to... max time
			new String[]{"OFF", "3 MINS", "5 MINS", "10 MINS", "20 MINS", "60 MINS"};
	
	/**
	 * Filled in onCreateDialog so index i reads (i+1) MINS; picker index 0 therefore means 1
	 * minute.
	 */
	final String [] snoozeDurationValues = new String[60];	//1 to 60 mins
	
	private int mCurrentType = snoozeMethod;
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.set_snooze_dialog, null);
        
        for(int i = 0; i < snoozeDurationValues.length; i++){
        		snoozeDurationValues[i] = ""+(i+1) +" MINS"; 
        }
        
        // A missing "type" key reads as 0 and shows the snooze-method list.
        mCurrentType = getArguments().getInt("type");		//this is how you pass arguments, instead of a constructor
        
        np = (NumberPicker) view.findViewById(R.id.numberPicker);
        // Blocks focus on the picker's children so values are chosen with the wheel rather than
        // typed.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // If the type matches no code, no labels or maximum are set here.
        np.setMinValue(0);
        if(mCurrentType == snoozeMethod){
        	np.setMaxValue(snoozeMethodValues.length - 1);
            np.setDisplayedValues(snoozeMethodValues);
        }
        else if(mCurrentType == autoSnooze){
        	np.setMaxValue(autoSnoozeValues.length - 1);
            np.setDisplayedValues(autoSnoozeValues);
        }
        else if(mCurrentType == autoDismiss){
        	np.setMaxValue(autoDismissValues.length - 1);
            np.setDisplayedValues(autoDismissValues);
        }
        else if(mCurrentType == snoozeDuration){
        	np.setMaxValue(snoozeDurationValues.length - 1);
            np.setDisplayedValues(snoozeDurationValues);
        }
        
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setWrapSelectorWheel(true);
        
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
        })
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callback receives the picker index, not the label text; a host of another
				// class makes the cast throw ClassCastException.
				if(mCurrentType == snoozeMethod)
					((AddAlarmSettingsActivity)getActivity()).updateSnoozeMethod(np.getValue());
				else if(mCurrentType == autoSnooze)
					((AddAlarmSettingsActivity)getActivity()).updateAutoSnoozeDuration(np.getValue());
				else if(mCurrentType == autoDismiss)
					((AddAlarmSettingsActivity)getActivity()).updateAutoDismissDuration(np.getValue());
				else if(mCurrentType == snoozeDuration)
					((AddAlarmSettingsActivity)getActivity()).updateSnoozeDuration(np.getValue());
			}
        });
       
        builder.setView(view);
        
        return builder.create();
    }
	
    
}
