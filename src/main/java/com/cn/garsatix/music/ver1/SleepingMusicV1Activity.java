/*
 * Runs a sleep timer: one control view starts or stops MusicService together with a countdown
 * shown in remain_time, and the minute limit is chosen in an options-menu dialog and saved through
 * SharePreferenceUtil. Starting schedules MyTask on the shared static timer; each tick increments
 * time_count and posts message 10, and the static handler then calls updateTime, which formats the
 * remaining time through showTimeByMil. If that text reaches 00:00:00 during a run, the process
 * ends. The running state is saved under CONTROLLERVIEW_STATE, so a new instance restores the stop
 * look and time_flag. Pressing back while running shows a notification that reopens this activity.
 */
package com.cn.garsatix.music.ver1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.garsatix.music.adapter.UserMusicListActivity;
import com.cn.garsatix.music.base.SharePreferenceUtil;
import com.cn.garsatix.music.service.MusicService;
import com.cn.garsatix.music.ver1.rating.RatingDialogHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import great.app.luck.easybatteryrecommend.EasyBatteryRecommendUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SleepingMusicV1Activity extends Activity {
	public static final int HOT_APP = 2;
	public static final int TIME_SETTING = 1;
	public static final int PlAY_LIST = 3;
	public static final String CONTROLLERVIEW_STATE = "controller_ state";
	public static final String DELAY_TIME_FLAG = "delay_time_flag";
	public static final String MUSIC_PATH = "music_path";
	public static final String CURR = "curr_time";
	public static final String STOP_TIME = "stop_time";
	public static final String HAVE_GO_TIME = "have_go_time";
	
	public static final String MUSIC_START_ACTION = "music_start_action";
	public static final String MUSIC_SERVICE_STOP = "music_stop_action";
	
	public static final int NOTIFY_ID = 1;
	
	/**
	 * Cleared on start and set on stop; onKeyDown shows the notification only while it is false
	 * and flag is true.
	 */
	public static boolean NOTIFICATION_FLAG = false;
	
	public  TextView controlTextView;
	/**
	 * Static so the static updateTime and showTimeByMil can reach the view and its Context.
	 */
	static TextView remain_time;
	
	public SharePreferenceUtil sharePreferenceUtil;
	/**
	 * True while the timer runs; restored from preferences in onCreate.
	 */
	public boolean flag = false;
	NotificationManager notificationManager = null;
	Notification notification = null;
	
	/**
	 * One timer for every instance; showTimeByMil cancels it when time is up.
	 */
	static Timer timer = new Timer();
	/**
	 * Minutes to play; onCreate replaces the default with the saved value.
	 */
	public static int delay_time = 100;
	/**
	 * Seconds elapsed, one per MyTask tick; static, so it outlives an instance.
	 */
	static int time_count  = 0;
	/**
	 * Read by MyTask on each tick; false makes the task cancel itself.
	 */
	static boolean time_flag = false;
	/**
	 * Press times for debouncing: a start press counts only if at least 1500 ms have passed since
	 * the last press in the running state, and a stop press likewise. For example, a stop press at
	 * 10 000 ms followed by a start press at 11 000 ms is ignored.
	 */
	long first_click = 0;
	long second_click = 0;
	boolean token_flag = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);	
		RatingDialogHelper.getInstance(this).ratingApp();
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		sharePreferenceUtil = SharePreferenceUtil.getInstance(this);
		flag = sharePreferenceUtil.getValue(CONTROLLERVIEW_STATE);
		delay_time = sharePreferenceUtil.getIntValue(DELAY_TIME_FLAG);
		controlTextView = (TextView)findViewById(R.id.controlView);
		remain_time = (TextView)findViewById(R.id.remain_time);
		
		// Restores the running look and lets MyTask keep counting.
		if(flag){
			time_flag = true;
			controlTextView.setBackgroundResource(R.drawable.stop_control);
		}
		// Draws the remaining time from the loaded minutes and the static elapsed count.
		updateTime(); 
		controlTextView.setOnClickListener(mClickListener);
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name), System.currentTimeMillis());
        // Built once here but shown only from onKeyDown; FLAG_NO_CLEAR keeps a clear-all from
        // removing it, and tapping it opens this activity.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        Intent intent = new Intent(this,SleepingMusicV1Activity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this, getResources().getString(R.string.app_name), getResources().getString(R.string.notification_detail), pendingIntent);
        
        EasyBatteryRecommendUtil easyBatteryRecommendUtil = new EasyBatteryRecommendUtil(this);
        easyBatteryRecommendUtil.recommendByDialog(getText(R.string.app_name).toString(), "Your Personal doctor,The best assistant for your to keep health.Please have a try.", "com.legend.hot.free.health.check");
	}
	
	
	View.OnClickListener mClickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v){
			if(!flag){
				first_click = System.currentTimeMillis();
				// second_click holds the last press made while running, whether it stopped the
				// timer or not.
				if(first_click - second_click >= 1500){
					time_flag = true;
					controlTextView.setBackgroundResource(R.drawable.stop_control);
					// After 1 s, then every 1 s, each tick adds one to time_count and posts
					// message 10 to redraw. Each start counts from the full delay.
					time_count = 0;
					timer.schedule(new MyTask(), 1 * 1000,1 * 1000);
					flag = true;
					NOTIFICATION_FLAG = false;
					// Saved so a later onCreate restores the running look.
					sharePreferenceUtil.saveValue(CONTROLLERVIEW_STATE, flag);
					Intent intent = new Intent(SleepingMusicV1Activity.this,MusicService.class);
					intent.setAction(MUSIC_START_ACTION);
					startService(intent);
				}
				
			} else{
				second_click = System.currentTimeMillis();
				// first_click holds the last press made while stopped.
				if(second_click - first_click >= 1500){
					time_flag = false;
					controlTextView.setBackgroundResource(R.drawable.control);
					flag = false;
					NOTIFICATION_FLAG = true;
					if(notification != null){
						notificationManager.cancel(NOTIFY_ID);
					}
					sharePreferenceUtil.saveValue(CONTROLLERVIEW_STATE, flag);
					Intent intent = new Intent(SleepingMusicV1Activity.this,MusicService.class);
					intent.setAction(MUSIC_SERVICE_STOP);
					stopService(intent);
				}
			}
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, TIME_SETTING, 1, getResources().getString(R.string.play_mode)).setIcon(R.drawable.time_setting);
		menu.add(0, PlAY_LIST, 3, getResources().getString(R.string.play_list)).setIcon(R.drawable.play_list);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case TIME_SETTING:
			LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout)mLayoutInflater.inflate(R.layout.alert_set_time, null);
			final SeekBar seekBar = (SeekBar)ll.findViewById(R.id.seek);
			// The bar opens at the current minutes; dragging only relabels, nothing is applied
			// until confirm.
			seekBar.setProgress(delay_time);
			final TextView showView = (TextView)ll.findViewById(R.id.show_time);
			showView.setText("Listen for :"+delay_time+"mins");
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) 
				{
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
				{
					showView.setText("Listener for :"+progress+"mins");
				}
			});
			new AlertDialog.Builder(this)
			.setView(ll)
			.setTitle(getResources().getString(R.string.time_setting))
			.setPositiveButton(getResources().getString(R.string.confirm), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only confirm takes the seek bar's minutes, in memory and saved.
					delay_time = seekBar.getProgress();
					sharePreferenceUtil.saveValue(DELAY_TIME_FLAG, delay_time);
					// Recomputes with the new minutes and the kept elapsed count; for example, 40
					// minutes with 600 s gone shows 00:30:00.
					updateTime();
				}
			})
			.setNegativeButton(getResources().getString(R.string.cancel), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		case PlAY_LIST:
			startActivity(new Intent(this,UserMusicListActivity.class));
			break;
		case HOT_APP:
			startActivity(new Intent(this,HotAppActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) while running, with NOTIFICATION_FLAG still
		// false, posts the notification.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && !NOTIFICATION_FLAG && flag) {
        	notificationManager.notify(NOTIFY_ID, notification);
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void onAttachedToWindow(){
		// window type 2004 (TYPE_KEYGUARD)
		this.getWindow().setType(2004);
		super.onAttachedToWindow();
	}
	
	/**
	 * Runs on the timer's thread and passes redraws to handler rather than touching the view.
	 */
	class MyTask extends TimerTask{
		public void run(){
			if (time_flag) {
				time_count++;
				Log.d("time_count:", time_count+"");
				Message message = new Message();
				message.what = 10;
				handler.sendMessage(message);
			}else{
				// Stopping takes effect at the next tick: pending redraws are dropped and the task
				// cancels itself.
				handler.removeMessages(10);
				this.cancel();
				System.gc();
			}
		}
	}
	static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				updateTime();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Reads only static fields, so the static handler can call it.
	 */
	public static void updateTime(){
		// Remaining ms = (minutes·60 − elapsed s)·1000, never below 0. For example, 30 min with 90 s
		// gone gives 1 710 000 ms, shown as 00:28:30.
		long sh_time = Math.max(0, (delay_time * 60 - time_count) * 1000);
		remain_time.setText(showTimeByMil(sh_time));
	}
	
	@Override
	protected void onDestroy() {
		// Here the count resets only when stopped, so a running countdown carries into a new
		// instance.
		if(!flag){
			time_count = 0;
		}
		super.onDestroy();
	}
	
	/**
	 * Formats ms as HH:MM:SS with two-digit padding; for example, 3 723 000 gives 01:02:03. While
	 * the countdown runs, any input from 0 to 999 formats as 00:00:00 and kills the process, so
	 * calling this has a side effect.
	 */
	public static String showTimeByMil(long time){
		StringBuffer sbBuffer = new StringBuffer();
		// temp is the part below one hour and temp2 the part below one minute; for 1 710 000 ms
		// that gives 0 hours, 28 minutes and 30 s, so 00:28:30.
		long temp = time % 3600000;
		Log.d("TEMP是多少", temp+"");
		// Each field has a zero pad below 10; a negative field appends nothing, and updateTime
		// keeps its input at 0 or above.
		if (time / 3600000 >= 0 && time / 3600000 < 10) {
			sbBuffer.append("0").append(time / 3600000);
		} else if(time / 3600000 >= 10){
			sbBuffer.append(time / 3600000);
		}

		sbBuffer.append(":");
		long temp2 = temp % 60000;
		if (temp / 60000 >= 0 && temp / 60000 < 10) {
			sbBuffer.append("0").append(temp / 60000);
		} else if(temp / 60000 >= 10){
			sbBuffer.append(temp / 60000);
		}
		
		sbBuffer.append(":");
		if (temp2 / 1000 >= 0 && temp2 / 1000 < 10) {
			sbBuffer.append("0").append(temp2 / 1000);
		} else if(temp2 / 1000 >= 10){
			sbBuffer.append(temp2 / 1000);
		}
		// time is up: save the stopped state, drop the notification, stop the timer and end the
		// whole process
		if(time_flag && sbBuffer.toString().equals("00:00:00")){
			SharePreferenceUtil.getInstance(remain_time.getContext()).saveValue(CONTROLLERVIEW_STATE, false);
			((NotificationManager) remain_time.getContext().getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
			timer.cancel();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		Log.d("格式化的String", sbBuffer.toString());
		return sbBuffer.toString();
	}
}
