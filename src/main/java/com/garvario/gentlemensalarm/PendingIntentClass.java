/*
 * Holds one stored pending-intent row: its id, trigger time, type and owning alarm id.
 */
package com.garvario.gentlemensalarm;

public class PendingIntentClass
{
	public long time;
	public int type;
	public int alarmID;
	public int id;
	public PendingIntentClass(int id,long time,int type,int alarmID)
	{
		this.alarmID = alarmID;
		this.time = time;
		this.type = type;
		this.id = id;
	}
}
