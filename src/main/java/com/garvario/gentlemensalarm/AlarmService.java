/*
 * Plays alarm audio from the app's raw resources, either as a one-off sample of a voice (intent
 * extra "Woman") or as a stored alarm looked up by its ID in SQLHelper. onCreate builds the
 * name-to-URI map and the shuffle list from the bought packs. onStartCommand picks the file and
 * calls playAlarm. For stored alarms, each completion replays the voice until playCount reaches
 * primaryAlarmCount, then switches to the "ANNOYING" file, which then repeats on every later
 * completion; samples play once because alarmID stays -1.
 */
package com.garvario.gentlemensalarm;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/*
 *This class does the actual playing of the alarm
 *along with that it also does the sample playing function
 */
@SuppressLint("NewApi")
public class AlarmService extends Service implements MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener{
	public AlarmService() {
		super();
	}
	/*
	 * Initializations
	 * mp = mediaPlayer object. Handles playing the audio of the alarm
	 * playCount= Number of times the voice alarm is played - counted to give back up alarm
	 * womanName = Name of selected voice 
	 * voiceFile = Uri of the audio file to be played
	 */
	public static MediaPlayer mp;
	/**
	 * Loaded in onCreate and used to read the alarm row and the bought-packs string.
	 */
	SQLHelper db;
	Vibrator v;
	/**
	 * Number of voice plays before the backup file takes over, set to backupAlarm*2; backupAlarm 2
	 * gives 4 plays, backupAlarm 0 switches to backup after the first play.
	 */
	private int primaryAlarmCount=0;
	private boolean shouldVibrate=false;
	private Uri voiceFile;
	private Alarm alarm;
	private boolean isSample=false;
	/**
	 * Vibrator pattern of off/on durations in milliseconds (wait 1000, buzz 2000, wait 1000),
	 * repeated from index 0 by playAlarm.
	 */
	long[] vibratePattern={1000,2000,1000};
	private AudioManager am;
	private HashMap<String,Uri> fileList;
	private String womanName;
	private int playCount;
	private int alarmID;
	private ArrayList<String> shuffleList;
	private String boughtPackages=" ";
	/**
	 * While true, playAlarm re-picks the voice before each play, so a shuffle alarm can use a
	 * different voice on each repetition; cleared once the backup file is chosen.
	 */
	private boolean shouldBackup=true;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound, so no binder is offered.
		return null;
	}
	/*
	 * On create of this service instance it does the initializations
	 */
	@Override
	public void onCreate(){

		db=new SQLHelper(this);
		womanName=null;
		playCount=0;
		alarmID=-1;
		mp=new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.reset();
		mp.setAudioStreamType(AudioManager.STREAM_ALARM);
		mp.setLooping(false);
		generateFileList();
		// Must run before shuffleBuilder, which reads boughtPackages.
		boughtPackages=db.getBoughtPacks();
		shuffleBuilder();
		super.onCreate();
	}
	/*
	 * Decides which file should be played
	 * along with also determining 
	 * if sample alarm should be played
	 * and if increasing Volume is needed
	 * shuffle taken into consideration
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, missing extras or an unknown alarm ID ends in a NullPointerException that
		// is swallowed here, so nothing plays.
		try{
			if(intent.hasExtra("Woman")){
				isSample=true;
				womanName=intent.getExtras().getString("Woman");
				if(!womanName.equals("SHUFFLE")){
					findSampleURI();
				}
			}
			else{
				// Alarm path: alarmID leaves -1 here, which enables replays in onCompletion and
				// stored-alarm volume in volumeValue.
				alarmID=intent.getExtras().getInt(SQLHelper.ID);
				alarm=db.getAlarm(alarmID);
				primaryAlarmCount=alarm.backupAlarm*2;
				System.out.println("primary alarm count: "+primaryAlarmCount);
				findVoiceURI();
			}
			//vibrator initialization
			v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			//should vibrate or not
			if(alarm!=null){if(alarm.vibrate==1) shouldVibrate=true;}
			playAlarm();
		}
		catch(NullPointerException e){
			
		}
		// START_STICKY lets the system recreate the service after a kill and call this again with
		// a null intent, which the catch above absorbs.
		return START_STICKY;
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mp!=null){
			if(mp.isPlaying()){
				mp.stop();
			}
			// v is assigned only in onStartCommand, and not when a start fails before it.
			if(v!=null) v.cancel();
			// Reset before release returns the player to its idle state before its native
			// resources are freed.
			mp.reset();
			mp.release();
		}
	}
	
	
	/**
	 * Stops sound and vibration and frees the player; mp is left null afterwards.
	 */
	public void stop(){
		if(mp.isPlaying()){
			mp.stop();
		}
		v.cancel();
		mp.reset();
		mp.release();
		mp=null;
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp){
		//Checks to see if the primaryAlarmCount is reached or not decide if 
		//should add a backup alarm.
		if(alarmID!=-1){
			// Stops vibration between plays; playAlarm starts it again if vibration is enabled.
			v.cancel();
			if(playCount<primaryAlarmCount){
				playAlarm();
			}
			else{
				voiceFile=fileList.get("ANNOYING");
				shouldBackup=false;
				playAlarm();
			}
		}
	}
	
	
	public void playAlarm(){
			try{
				// Returns the player to the idle state, which setDataSource requires after an
				// earlier play.
				mp.reset();
				
				if(!isSample&&shouldBackup){
					findVoiceURI();
				}
				mp.setDataSource(this,voiceFile);
				// volumeValue also assigns am, so this call must come before am is used on the
				// next line.
				mp.setVolume(volumeValue(),volumeValue());
				// The cast truncates; a stream maximum of 7 at 50% gives 3.5, set as index 3.
				am.setStreamVolume(AudioManager.STREAM_ALARM, (int)volumeValue(), AudioManager.FLAG_SHOW_UI);
				mp.prepare();
				mp.start();
				if(shouldVibrate){if(mp.isPlaying())v.vibrate(vibratePattern,0);}
				// Raises the volume by 10 after each play while it is under 50, so 30 becomes 40,
				// then 50, then stays; the change is made only on the in-memory alarm and applies
				// from the next play.
				if(alarm!=null){if(mp.isPlaying()&&alarm.increasingVolume==1&&(alarm.alarmVolume/50.0f)<1.0){alarm.alarmVolume=alarm.alarmVolume+10;}}
				// Counted only after start succeeds, so a play that throws does not count toward
				// primaryAlarmCount.
				playCount=playCount+1;
			}
			catch(IllegalArgumentException e){
				e.printStackTrace();
			}
			catch(SecurityException e){
				e.printStackTrace();
			}
			catch(IllegalStateException e){
				e.printStackTrace();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			catch(NullPointerException e){
				e.printStackTrace();
			}
	}
	
	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
	
	/*
	 * Maps each voice name to its raw audio resource
	 */
	private void generateFileList(){
		fileList=new HashMap<String,Uri>(26);
		fileList.put("ANNOYING", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.loop));
		fileList.put("SHUFFLE", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_transaction));
		fileList.put("GIA L", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_developement));
		fileList.put("SOPHIA V", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_love_poem));
		fileList.put("BELL B", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_belisima));
		fileList.put("INGRID A", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_spring));
		fileList.put("KATHY A", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_urbane));
		fileList.put("ROBERTA Z", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_transaction));
		fileList.put("BERNICE F", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_stringed));
		fileList.put("EDITH E", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_manner));
		fileList.put("BRITTANY D", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_proceed));
		fileList.put("MICHELLE F", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.michelle_f));
		fileList.put("NIKKI B", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_helloo));
		fileList.put("LISA B", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_consoluta));
		fileList.put("BROOKE E", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_poodles));
		fileList.put("SAMANTHA F", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.samantha_f));	
		fileList.put("KELLY K", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_sophisto));
		fileList.put("RACHAEL T", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_collected));
		fileList.put("ALEXIS C", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_isnt));
		fileList.put("PAMELA P", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_blaster));
		fileList.put("TARA Z", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_morning));
		fileList.put("KATE G", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_ready));
		fileList.put("JASMINE J", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_tree));
		fileList.put("JAYDEN J", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_alpine));
		fileList.put("BECKY Z", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_watch));
		fileList.put("NAKITA N", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_nodom));
		fileList.put("JEN S", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_sleep));
		fileList.put("JENNA D", Uri.parse("android.resource://com.garvario.gentlemensalarm/"+R.raw.new_accent));
	}
	/*
	 * Picks the voice file of the alarm's selected woman,
	 * or a random one from the shuffle list
	 */
	private void findVoiceURI(){
		// Needs alarm to be loaded; picks uniformly from shuffleList, which always holds at least
		// two names, so nextInt gets a positive bound.
		Random rand=new Random();
		womanName=alarm.selectedWoman;
		if(womanName.equals("SHUFFLE")){
			int pickedNumber=rand.nextInt(shuffleList.size());
			voiceFile=fileList.get(shuffleList.get(pickedNumber));
		}
		else voiceFile=fileList.get(womanName);
	}
	
	
	private void findSampleURI(){
		voiceFile=fileList.get(womanName);
	}
	
	
	/*
	 * Volume for the player; samples play at full volume
	 */
	@SuppressWarnings("deprecation")
	private float volumeValue(){
		am = (AudioManager) getSystemService(AUDIO_SERVICE);
		Integer volumePercent;
		if(alarmID==-1) volumePercent=200;
		else{
			if(alarm.playInSilentMode==0){ if(am.getRingerMode()==AudioManager.RINGER_MODE_SILENT) return 0f;}
			volumePercent=alarm.alarmVolume;
			System.out.println("Int Volume Value:"+volumePercent+"float value:"+(volumePercent.floatValue()/100));
		}
		if((volumePercent.floatValue()/100)>0.1) return am.getStreamMaxVolume(AudioManager.STREAM_ALARM)*(volumePercent.floatValue()/100);
		else if((volumePercent.floatValue()/100)==0.0){
			return 0f;
		}
		else{
			return 1f;
		}
	}
	
	
	/**
	 * Always starts with two voices and adds six more for each pack key found by substring match
	 * in boughtPackages.
	 */
	private void shuffleBuilder(){
		shuffleList=new ArrayList<String>();
		shuffleList.add("GIA L");
		shuffleList.add("SOPHIA V");
		if(boughtPackages.contains(SQLHelper.PACK1)){
			shuffleList.add("BRITTANY D");
			shuffleList.add("BROOKE E");
			shuffleList.add("LISA B");
			shuffleList.add("MICHELLE F");
			shuffleList.add("NIKKI B");
			shuffleList.add("SAMANTHA F");
		}
		if(boughtPackages.contains(SQLHelper.PACK2)){
			shuffleList.add("ALEXIS C");
			shuffleList.add("KATE G");
			shuffleList.add("KELLY K");
			shuffleList.add("PAMELA P");
			shuffleList.add("RACHAEL T");
			shuffleList.add("TARA Z");
		}
		if(boughtPackages.contains(SQLHelper.PACK3)){
			shuffleList.add("BECKY Z");
			shuffleList.add("JASMINE J");
			shuffleList.add("JAYDEN J");
			shuffleList.add("JEN S");
			shuffleList.add("JENNA D");
			shuffleList.add("NAKITA N");
		}
		if(boughtPackages.contains(SQLHelper.GOOF)){
			shuffleList.add("BELL B");
			shuffleList.add("BERNICE F");
			shuffleList.add("EDITH E");
			shuffleList.add("INGRID A");
			shuffleList.add("KATHY A");
			shuffleList.add("ROBERTA Z");
		}
		// Trims spare capacity only; the list's contents do not change.
		shuffleList.trimToSize();
	}
}
