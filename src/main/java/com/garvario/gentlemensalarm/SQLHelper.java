/*
 * Keeps alarm settings, pending-intent records and pack purchase flags in one SQLite database of
 * three tables, built together in onCreate and dropped and rebuilt in onUpgrade. Every public
 * method opens the writable database itself, so a caller only needs to construct the helper with a
 * Context. Alarm rows are written from Alarm fields and read back by column position, so the
 * column order in CREATE_TABLE must match the getString indexes in getAlarm and getAllAlarms.
 * Pending-intent rows point at alarms through alarm_id, and the purchases table is read and
 * updated through its row with _id 1, which getBoughtPacks inserts when the table is empty.
 */
package com.garvario.gentlemensalarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLHelper extends SQLiteOpenHelper {

	public static String TABLE_NAME = "alarm_settings";
	public static String DB_NAME = "alarm_settings.db";
	/**
	 * Raising this makes onUpgrade run, which drops all three tables, so every stored alarm,
	 * pending-intent record and purchase flag is lost rather than migrated.
	 */
	static int VERSION = 1;
	public static String ID = "_id";
	public static String TURN_ON_ALARM = "turn_on_alarm";
	public static String HOURS = "hours";
	public static String MINUTES = "minutes";
	public static String ALARM_NAME = "alarm_name";
	public static String SELECT_WOMAN = "select_woman";
	public static String REPEAT = "repeat";
	public static String BACKUP_ALARM = "backup_alarm";
	public static String ALARM_VOLUME = "alarm_volume";
	public static String INCREASING_VOLUME = "increasing_volume";
	public static String PLAY_IN_SILENT_MODE = "play_in_silent_mode";
	public static String SNOOZE_METHOD = "snooze_method";
	public static String SNOOZE_DURATION = "snooze_duration";
	public static String AUTO_SNOOZE_DURATION = "auto_snooze_duration";
	public static String AUTO_DISMISS_DURATION = "auto_dismiss_duration";
	public static String VIBRATE = "vibrate";
	public static String NIGHTSTAND_ALERT = "nightstand_alert";
	public static String MONTH = "month";
	public static String DAY = "day";
	public static String YEAR = "year";
	public static String TIME = "time";
	public static String DISMISSSETUP = "dismiss_set_up";
	/**
	 * The column order here fixes the cursor indexes 0 to 21 used when reading rows; adding a
	 * column in the middle shifts every later index in getAlarm and getAllAlarms. Because every
	 * column is NOT NULL, a null alarmName or selectedWoman makes insert return -1 instead of
	 * adding the row.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TURN_ON_ALARM
			+ " INTEGER NOT NULL, " + HOURS + " INTEGER NOT NULL, " + MINUTES
			+ " INTEGER NOT NULL, " + ALARM_NAME + " TEXT NOT NULL, "
			+ SELECT_WOMAN + " TEXT NOT NULL, " + REPEAT + " INTEGER NOT NULL, "
			+ BACKUP_ALARM + " INTEGER NOT NULL, " + ALARM_VOLUME
			+ " INTEGER NOT NULL, " + INCREASING_VOLUME + " INTEGER NOT NULL, "
			+ PLAY_IN_SILENT_MODE + " INTEGER NOT NULL, " + SNOOZE_METHOD
			+ " INTEGER NOT NULL, " + SNOOZE_DURATION + " INTEGER NOT NULL, "
			+ AUTO_SNOOZE_DURATION + " INTEGER NOT NULL, "
			+ AUTO_DISMISS_DURATION + " INTEGER NOT NULL, " + VIBRATE
			+ " INTEGER NOT NULL, " + NIGHTSTAND_ALERT + " INTEGER NOT NULL, "
			+ MONTH + " INTEGER NOT NULL, " + DAY + " INTEGER NOT NULL, "
			+ YEAR + " INTEGER NOT NULL, " + TIME + " INTEGER NOT NULL,"
			+ DISMISSSETUP + " INTEGER NOT NULL)";
	
	public static String TABLE = "pending_intent_database";
	public static String ID_PI = "_id";
	public static String TIME_PI = "time";
	public static String TYPE = "type";
	public static String ALARM_ID = "alarm_id";
	/**
	 * Unlike the alarm table these columns allow NULL, and time is an INTEGER column that holds
	 * the long passed to addPI and updatePI.
	 */
	public static String CREATE = "CREATE TABLE " + TABLE + " ("+ ID_PI
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TIME_PI 
			+ " INTEGER, " + TYPE + " INTEGER," + ALARM_ID + " INTEGER)";
	
	public static String PURCHASES_TABLE = "purchases";
	public static String PACK1 = "PACK_1";
	public static String PACK2 = "PACK_2";
	public static String PACK3 = "PACK_3";
	public static String GOOF = "GOOF_PACK";
	public static String PURCHASES_ID = "_id";
	/**
	 * One flag per pack, where 1 means bought; getBoughtPacks reads the four flags by position 1
	 * to 4, so this column order matters.
	 */
	public static String CREATE_PURCHASES_TABLE = "CREATE TABLE " + PURCHASES_TABLE + " ("+ PURCHASES_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + PACK1 + " INTEGER, " 
			+ PACK2 + " INTEGER, " + PACK3 + " INTEGER, " + GOOF + " INTEGER)";
	
	public SQLHelper(Context context) {

		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// onCreate runs only when the database file is first created, so any new table must be
		// created here and also dropped in onUpgrade.
		db.execSQL(CREATE_TABLE);
		db.execSQL(CREATE);
		db.execSQL(CREATE_PURCHASES_TABLE);
		
	}
	
	/**
	 * Inserts the purchases row with all four flags at 0; in a table that has never held a row,
	 * AUTOINCREMENT gives it _id 1, the id that updatePurchasedPacks targets.
	 */
	public void intializePackTable(){
		SQLiteDatabase data = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put(PACK1, 0);
		cv.put(PACK2, 0);
		cv.put(PACK3, 0);
		cv.put(GOOF, 0);
		
		data.insert(PURCHASES_TABLE, null, cv);
		data.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + PURCHASES_TABLE);
		onCreate(database);
	}
	
	/**
	 * Sets the named pack flag to 1 on row _id 1; packName must be one of the pack column
	 * constants, and if that row does not exist yet the update changes nothing.
	 */
	public void updatePurchasedPacks(String packName){
		
		SQLiteDatabase data = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put(packName, 1);
		
		String where = PURCHASES_ID + " = ?";
		String[] whereArgs = {Integer.toString(1)};
		
		data.update(PURCHASES_TABLE, cv, where, whereArgs);
	}
	/**
	 * Same as the one-argument form but writes the given value, for example 0 to clear a flag.
	 */
	public void updatePurchasedPacks(String packName, int value){
		
		SQLiteDatabase data = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put(packName, value);
		
		String where = PURCHASES_ID + " = ?";
		String[] whereArgs = {Integer.toString(1)};
		
		data.update(PURCHASES_TABLE, cv, where, whereArgs);
	}
	
	/**
	 * Builds a string by appending the constant name of each bought pack in the fixed order
	 * PACK_1, PACK_2, PACK_3, GOOF_PACK; with PACK_1 and GOOF_PACK bought the result is
	 * "PACK_1GOOF_PACK". It returns "" when no flag is set and a single space on the call that
	 * creates the row.
	 */
	public String getBoughtPacks(){
		SQLiteDatabase data = this.getWritableDatabase();
		String query = "SELECT * FROM " + PURCHASES_TABLE;
		String availableWoman = "";
		
		Cursor cursor = data.rawQuery(query, null);
		if(cursor.getCount()<=0){
			// first run: create the single purchases row
			intializePackTable();
			availableWoman = " ";
		} else{
			cursor.moveToFirst();
			// The INTEGER value is compared as text, so only a stored 1 counts as bought; any
			// other value, such as 2, does not.
			if(cursor.getString(1).equals("1")){
				availableWoman += PACK1;
			}
			if(cursor.getString(2).equals("1")){
				availableWoman += PACK2;
			}
			if(cursor.getString(3).equals("1")){
				availableWoman += PACK3;
			}
			if(cursor.getString(4).equals("1")){
				availableWoman += GOOF;
			}
		}
		
		return availableWoman;
	}
	
	/**
	 * Inserts a pending-intent record, then reloads every record for alarmId and keeps the last
	 * one the query returns, taking its id as the new row's id. If the list comes back empty the
	 * placeholder built here makes the result 0.
	 */
	public int addPI(long time, int type, int alarmId){
		SQLiteDatabase data = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		PendingIntentClass pi = new PendingIntentClass(0,0,0,0);
		
		// TIME and TIME_PI are both "time", so either names this column.
		cv.put(TIME, time);
		cv.put(TYPE, type);
		cv.put(ALARM_ID, alarmId);
		
		data.insert(TABLE, null, cv);
		// the id of the last entry for this alarm is the one just inserted
		ArrayList<PendingIntentClass> list = getPI(alarmId);
		for(int i = 0; i<list.size(); i++){
			pi = list.get(i);
		}
		int id = pi.id;
		data.close();
		
		return id;
	}
	/**
	 * Matches on the record's own _id, not on its alarm; time and type are overwritten and
	 * alarm_id stays as it was.
	 */
	public void updatePI(long time, int type, int id){
		SQLiteDatabase data = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put(TIME, time);
		cv.put(TYPE, type);
		
		String where = ID_PI + " = ?";
		String[] whereArgs = {Integer.toString(id)};
		
		data.update(TABLE, cv, where, whereArgs);
		data.close();
	}
	/**
	 * The int alarm id is concatenated into the query, so it can only add digits and a sign. Each
	 * row becomes a PendingIntentClass built from _id, time, type and alarm_id in column order,
	 * and the list is empty when the alarm has no records.
	 */
	public ArrayList<PendingIntentClass> getPI(int alarmid){
		SQLiteDatabase data = this.getWritableDatabase();
		PendingIntentClass piData;
		ArrayList<PendingIntentClass> list = new ArrayList<PendingIntentClass>();
		String query = "SELECT * FROM " + TABLE + " WHERE " + ALARM_ID + " = " + alarmid;
		Cursor cursor = data.rawQuery(query, null);
		if(cursor.getCount()> 0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				piData = new PendingIntentClass(Integer.parseInt(cursor.getString(0)),
						Long.parseLong(cursor.getString(1)), 
						Integer.parseInt(cursor.getString(2)),
						Integer.parseInt(cursor.getString(3)));
				list.add(piData);
				cursor.moveToNext();
			}
		}
		data.close();
		cursor.close();
		return list;
	}
	public void deletePI(int id){
		SQLiteDatabase data = this.getWritableDatabase();
		// The argument is only digits, so LIKE has no wildcard to expand and matches the row whose
		// _id equals id.
		String where = ID_PI + " LIKE ?";
		String[] whereArgs = {Integer.toString(id)};
		
		data.delete(TABLE, where, whereArgs);
		data.close();
	}
	
	/**
	 * alarm.id is not written, so SQLite assigns the next _id, and this method does not return it
	 * to the caller.
	 */
	public void addAlarm(Alarm alarm) {

		SQLiteDatabase data = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(TURN_ON_ALARM, alarm.turnOnAlarm);
		values.put(HOURS, alarm.hours);
		values.put(MINUTES, alarm.minutes);
		values.put(ALARM_NAME, alarm.alarmName);
		values.put(SELECT_WOMAN, alarm.selectedWoman);
		values.put(REPEAT, alarm.repeat);
		values.put(BACKUP_ALARM, alarm.backupAlarm);
		values.put(ALARM_VOLUME, alarm.alarmVolume);
		values.put(INCREASING_VOLUME, alarm.increasingVolume);
		values.put(PLAY_IN_SILENT_MODE, alarm.playInSilentMode);
		values.put(SNOOZE_METHOD, alarm.snoozeMethod);
		values.put(SNOOZE_DURATION, alarm.snoozeDuration);
		values.put(AUTO_SNOOZE_DURATION, alarm.autoSnoozeDuration);
		values.put(AUTO_DISMISS_DURATION, alarm.autoDismissDuration);
		values.put(VIBRATE, alarm.vibrate);
		values.put(NIGHTSTAND_ALERT, alarm.nightstandAlert);
		values.put(MONTH, alarm.month);
		values.put(DAY, alarm.day);
		values.put(YEAR, alarm.year);
		values.put(TIME, alarm.time);
		values.put(DISMISSSETUP, alarm.dismissSetUp);

		data.insert(TABLE_NAME, null, values);

		data.close();
	}
	/**
	 * Overwrites every column of the row whose _id is alarm.id; if no row has that id, nothing
	 * changes.
	 */
	public void updateAlarm(Alarm alarm){
		SQLiteDatabase data = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(TURN_ON_ALARM, alarm.turnOnAlarm);
		values.put(HOURS, alarm.hours);
		values.put(MINUTES, alarm.minutes);
		values.put(ALARM_NAME, alarm.alarmName);
		values.put(SELECT_WOMAN, alarm.selectedWoman);
		values.put(REPEAT, alarm.repeat);
		values.put(BACKUP_ALARM, alarm.backupAlarm);
		values.put(ALARM_VOLUME, alarm.alarmVolume);
		values.put(INCREASING_VOLUME, alarm.increasingVolume);
		values.put(PLAY_IN_SILENT_MODE, alarm.playInSilentMode);
		values.put(SNOOZE_METHOD, alarm.snoozeMethod);
		values.put(SNOOZE_DURATION, alarm.snoozeDuration);
		values.put(AUTO_SNOOZE_DURATION, alarm.autoSnoozeDuration);
		values.put(AUTO_DISMISS_DURATION, alarm.autoDismissDuration);
		values.put(VIBRATE, alarm.vibrate);
		values.put(NIGHTSTAND_ALERT, alarm.nightstandAlert);
		values.put(MONTH, alarm.month);
		values.put(DAY, alarm.day);
		values.put(YEAR, alarm.year);
		values.put(TIME, alarm.time);
		values.put(DISMISSSETUP, alarm.dismissSetUp);

		String where = ID + " = ?";
		String[] whereArgs = {Integer.toString(alarm.id)};
		
		data.update(TABLE_NAME, values, where, whereArgs);
		
		data.close();
	}
	
	/**
	 * Removes only the alarm row; pending-intent records carrying this alarm_id stay until
	 * deletePI is called for each of them.
	 */
	public void deleteAlarm(int id){
		SQLiteDatabase data = this.getWritableDatabase();
		String where = ID + " LIKE ?";
		String[] whereArgs = {Integer.toString(id)};
		
		data.delete(TABLE_NAME, where, whereArgs);
		data.close();
	}
	
	/**
	 * When no row has this id, the method returns a new Alarm with default field values rather
	 * than null, so callers cannot tell a missing alarm by a null check.
	 */
	public Alarm getAlarm(int id){
		Alarm alarm = new Alarm();
		SQLiteDatabase data = this.getWritableDatabase();
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + " = "+id;
		Cursor cursor = data.rawQuery(query, null);
		if(cursor.getCount()> 0){
			cursor.moveToFirst();
			alarm.id = Integer.parseInt(cursor.getString(0));
			alarm.turnOnAlarm = Integer.parseInt(cursor.getString(1));
			alarm.hours = Integer.parseInt(cursor.getString(2));
			alarm.minutes = Integer.parseInt(cursor.getString(3));
			alarm.alarmName = cursor.getString(4);
			alarm.selectedWoman = cursor.getString(5);
			// repeat is kept as the column's text form rather than parsed to a number.
			alarm.repeat = cursor.getString(6);
			alarm.backupAlarm = Integer.parseInt(cursor.getString(7));
			alarm.alarmVolume = Integer.parseInt(cursor.getString(8));
			alarm.increasingVolume = Integer.parseInt(cursor.getString(9));
			alarm.playInSilentMode = Integer.parseInt(cursor.getString(10));
			alarm.snoozeMethod = Integer.parseInt(cursor.getString(11));
			alarm.snoozeDuration = Integer.parseInt(cursor.getString(12));
			alarm.autoSnoozeDuration = Integer.parseInt(cursor.getString(13));
			alarm.autoDismissDuration = Integer.parseInt(cursor.getString(14));
			alarm.vibrate = Integer.parseInt(cursor.getString(15));
			alarm.nightstandAlert = Integer.parseInt(cursor.getString(16));
			alarm.month = Integer.parseInt(cursor.getString(17));
			alarm.day = Integer.parseInt(cursor.getString(18));
			alarm.year = Integer.parseInt(cursor.getString(19));
			// time is parsed as a long to match the long written by addAlarm.
			alarm.time = Long.parseLong(cursor.getString(20));
			alarm.dismissSetUp = Integer.parseInt(cursor.getString(21));
		}
		data.close();
		cursor.close();
		return alarm;
	}
	
	/**
	 * Reads only the _id of each row and calls getAlarm for it, so each alarm costs one more
	 * query; the list follows the order in which the table scan returns rows.
	 */
	public ArrayList<Alarm> getAllAlarmsObjects(){
		ArrayList<Alarm> array = new ArrayList<Alarm>();
		Alarm alarm;
		SQLiteDatabase data = this.getWritableDatabase();
		String query = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = data.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
				alarm = this.getAlarm(Integer.parseInt(cursor.getString(0)));
				array.add(alarm);
			} while (cursor.moveToNext());
		}
		data.close();
		cursor.close();
		return array;
		
		
	}
	
	/**
	 * Each map holds one row, keyed by the column-name constants, with values in the cursor's text
	 * form, so turn_on_alarm comes back as "1" rather than the int 1.
	 */
	public ArrayList<HashMap<String, String>> getAllAlarms() {

		ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase data = this.getWritableDatabase();
		String query = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = data.rawQuery(query, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				HashMap<String, String> hash = new HashMap<String, String>();

				hash.put(ID, cursor.getString(0));
				hash.put(TURN_ON_ALARM, cursor.getString(1));
				hash.put(HOURS, cursor.getString(2));
				hash.put(MINUTES, cursor.getString(3));
				hash.put(ALARM_NAME, cursor.getString(4));
				hash.put(SELECT_WOMAN, cursor.getString(5));
				hash.put(REPEAT, cursor.getString(6));
				hash.put(BACKUP_ALARM, cursor.getString(7));
				hash.put(ALARM_VOLUME, cursor.getString(8));
				hash.put(INCREASING_VOLUME, cursor.getString(9));
				hash.put(PLAY_IN_SILENT_MODE, cursor.getString(10));
				hash.put(SNOOZE_METHOD, cursor.getString(11));
				hash.put(SNOOZE_DURATION, cursor.getString(12));
				hash.put(AUTO_SNOOZE_DURATION, cursor.getString(13));
				hash.put(AUTO_DISMISS_DURATION, cursor.getString(14));
				hash.put(VIBRATE, cursor.getString(15));
				hash.put(NIGHTSTAND_ALERT, cursor.getString(16));
				hash.put(MONTH, cursor.getString(17));
				hash.put(DAY, cursor.getString(18));
				hash.put(YEAR, cursor.getString(19));
				hash.put(TIME, cursor.getString(20));
				hash.put(DISMISSSETUP, cursor.getString(21));

				array.add(hash);
			} while (cursor.moveToNext());
		}
		data.close();
		cursor.close();
		return array;
	}

}
