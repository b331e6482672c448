/*
 * Re-registers every enabled alarm in the database with the AlarmManager each time the service is
 * started, then closes the database and stops itself. onCreate opens the helper and gets the
 * AlarmManager, and onStartCommand walks all alarms through intializeAlarm. Every registration is
 * first recorded with data.addPI, and the id it returns becomes the broadcast's request code. Each
 * broadcast targets Receiver, carrying the alarm id, its repeat text and its trigger time.
 */
package com.garvario.gentlemensalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Calendar;

public class OnBootService extends Service
{
	private SQLHelper data;
	private AlarmManager mgr;

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
        // Opened here and closed at the end of onStartCommand, so intializeAlarm must only run
        // between the two.
        data = new SQLHelper(this);
        mgr=(AlarmManager)getSystemService(ALARM_SERVICE);
    }
	
	@Override
	public int onStartCommand(Intent intent,int flags,int startId)
	{
		// A null result is skipped, so the database is still closed and the service still stops.
		ArrayList<Alarm> alarms = data.getAllAlarmsObjects(); 
		if (alarms != null)
		{
			for (Alarm alarm : alarms)
			{
				intializeAlarm(alarm);
			}
		}
		data.close();
		// The service stops itself after one pass, so each start schedules all enabled alarms
		// once.
		stopSelf();
		 return Service.START_STICKY_COMPATIBILITY;
	}


	
	private void intializeAlarm(Alarm alarm) 
	{
		// Only alarms with turnOnAlarm set to 1 are scheduled; others are left untouched.
		if (alarm.turnOnAlarm == 1)
		{
			Calendar dataCal = Calendar.getInstance();
			dataCal.setTimeInMillis(System.currentTimeMillis());
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(alarm.time);
			// Seconds and milliseconds are zeroed so the alarm fires on the exact minute of its
			// stored time.
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// A stored time already past is moved a day at a time until it is ahead, so an alarm
			// is never scheduled in the past.
			while (dataCal.getTimeInMillis() > cal.getTimeInMillis())
			{
				// Example: stored Monday 07:30 and now Thursday 09:00; the loop adds days until
				// Friday 07:30, the first matching time still ahead.
				cal.add(Calendar.DATE, 1);
			}
			
			Intent intent = new Intent(this, Receiver.class);
	
			intent.putExtra("ID",Integer.toString(alarm.id));
			intent.putExtra("Repeat",alarm.repeat);
			intent.putExtra("Woman", alarm.selectedWoman);
			// The repeat text picks the branch: "NEVER" is one-shot and "EVERY DAY" repeats daily.
			// Any other value is scanned for weekday abbreviations.
			if (alarm.repeat.equals("NEVER"))
			{
				// The one-shot flag is both stored with the record and used for the broadcast, so
				// the two agree.
				int id = data.addPI(cal.getTimeInMillis(),PendingIntent.FLAG_ONE_SHOT,alarm.id);
				intent.putExtra("Time",cal.getTimeInMillis());
		
				PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this, id,intent, PendingIntent.FLAG_ONE_SHOT);
				
				mgr.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), pendingIntent);		
			}
	
			else if (alarm.repeat.equals("EVERY DAY"))
			{
				// The row's id keys this PendingIntent, and FLAG_CANCEL_CURRENT replaces an
				// existing broadcast with the same request code.
				int id = data.addPI(cal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
				
				intent.putExtra("Time",cal.getTimeInMillis());
		
				PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this, id,intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
				// Starts at the time found above and repeats every 24 hours.
				mgr.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		
			}
			else
			{
				
				// Each matching weekday gets its own weekly alarm.
				if (alarm.repeat.contains("SUN"))
				{
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(cal.getTimeInMillis());
					// Moves forward one day at a time to the next Sunday on or after the base
					// time. If the base day is already Sunday it stays, so at most six days are
					// added.
					while (Calendar.SUNDAY != newCal.get(Calendar.DAY_OF_WEEK))
					{
						newCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					newCal.set(Calendar.SECOND, 0);
					newCal.set(Calendar.MILLISECOND, 0);
					// The shared intent's Time extra is reset here so that this weekday's
					// broadcast carries its own first trigger time.
					intent.putExtra("Time",newCal.getTimeInMillis());
					int id = data.addPI(newCal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this, id,intent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					// A weekly interval, seven times INTERVAL_DAY, keeps each weekday alarm on its
					// own day.
					mgr.setRepeating(AlarmManager.RTC_WAKEUP,newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
				}
				if (alarm.repeat.contains("MON"))
				{
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(cal.getTimeInMillis());
					// Same walk as for Sunday. Example: a base on Friday moves three days to
					// Monday.
					while (Calendar.MONDAY != newCal.get(Calendar.DAY_OF_WEEK))
					{
						newCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					newCal.set(Calendar.SECOND, 0);
					newCal.set(Calendar.MILLISECOND, 0);
					intent.putExtra("Time",newCal.getTimeInMillis());
					int id = data.addPI(newCal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this, id,intent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					mgr.setRepeating(AlarmManager.RTC_WAKEUP,newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
				}
				if (alarm.repeat.contains("TUE"))
				{
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(cal.getTimeInMillis());
					while (Calendar.TUESDAY != newCal.get(Calendar.DAY_OF_WEEK))
					{
						newCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					newCal.set(Calendar.SECOND, 0);
					newCal.set(Calendar.MILLISECOND, 0);
					intent.putExtra("Time",newCal.getTimeInMillis());
					int id = data.addPI(newCal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this, id,intent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					mgr.setRepeating(AlarmManager.RTC_WAKEUP,newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
				}
				if (alarm.repeat.contains("WED"))
				{
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(cal.getTimeInMillis());
					while (Calendar.WEDNESDAY != newCal.get(Calendar.DAY_OF_WEEK))
					{
						newCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					newCal.set(Calendar.SECOND, 0);
					newCal.set(Calendar.MILLISECOND, 0);
					intent.putExtra("Time",newCal.getTimeInMillis());
					int id = data.addPI(newCal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this, id,intent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					mgr.setRepeating(AlarmManager.RTC_WAKEUP,newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
				}
				// The substring test here is "THUR", not three letters like the other days, so the
				// repeat text must contain it in that form.
				if (alarm.repeat.contains("THUR"))
				{
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(cal.getTimeInMillis());
					while (Calendar.THURSDAY != newCal.get(Calendar.DAY_OF_WEEK))
					{
						newCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					newCal.set(Calendar.SECOND, 0);
					newCal.set(Calendar.MILLISECOND, 0);
					intent.putExtra("Time",newCal.getTimeInMillis());
					int id = data.addPI(newCal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this, id,intent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					mgr.setRepeating(AlarmManager.RTC_WAKEUP,newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
				}
				if (alarm.repeat.contains("FRI"))
				{
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(cal.getTimeInMillis());
					while (Calendar.FRIDAY != newCal.get(Calendar.DAY_OF_WEEK))
					{
						newCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					newCal.set(Calendar.SECOND, 0);
					newCal.set(Calendar.MILLISECOND, 0);
					intent.putExtra("Time",newCal.getTimeInMillis());
					int id = data.addPI(newCal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this,id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					mgr.setRepeating(AlarmManager.RTC_WAKEUP,newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
				}
				if (alarm.repeat.contains("SAT"))
				{
					Calendar newCal = Calendar.getInstance();
					newCal.setTimeInMillis(cal.getTimeInMillis());
					while (Calendar.SATURDAY != newCal.get(Calendar.DAY_OF_WEEK))
					{
						newCal.add(Calendar.DAY_OF_MONTH, 1);
					}
					newCal.set(Calendar.SECOND, 0);
					newCal.set(Calendar.MILLISECOND, 0);
					intent.putExtra("Time",newCal.getTimeInMillis());
					int id = data.addPI(newCal.getTimeInMillis(),PendingIntent.FLAG_CANCEL_CURRENT,alarm.id);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(OnBootService.this,id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					
					mgr.setRepeating(AlarmManager.RTC_WAKEUP,newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
				}
			}
				
		
			}	
		}
	
}
