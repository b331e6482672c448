/*
 * Opens NightStandActivity for a fired alarm broadcast, forwarding its ID and Repeat extras,
 * unless a one-shot alarm arrives too late.
 */
package com.garvario.gentlemensalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// For "NEVER" alarms, the screen opens only if Time is later than now minus 59 seconds.
		// Example: a Time of 30 seconds ago passes, and one of two minutes ago is dropped.
		if (System.currentTimeMillis() - (59 * 1000) < intent.getLongExtra("Time", 1) || intent.getStringExtra("Repeat").equals("NEVER") == false)
		{			
			Intent i = new Intent(context, NightStandActivity.class); 
			i.putExtra("ID", intent.getStringExtra("ID"));
			i.putExtra("Receiver", true);
			i.putExtra("Repeat", intent.getStringExtra("Repeat"));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(i);
		}
	}
}
