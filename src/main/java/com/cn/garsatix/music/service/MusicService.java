/*
 * Plays the list loaded by MusicData in a loop. A start intent reloads the list and plays index 0,
 * and each completion moves index on while play() wraps it round the list size. The receiver
 * registered in onCreate reloads the list or reschedules stopTask on handler, and onDestroy undoes
 * all three of the receiver, the pending stop and the player. index, playingId, data and
 * mediaPlayer are the state these paths share.
 */
package com.cn.garsatix.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.cn.garsatix.music.base.DBHelper;
import com.cn.garsatix.music.ver1.R;
import com.cn.garsatix.music.ver1.SleepingMusicV1Activity;
import com.cn.garsatix.music.ver1.TimeSettingActivity;
import com.cn.garsatix.music.vo.MusicData;
import com.cn.garsatix.music.vo.MusicVO;

import java.util.ArrayList;

/**
 * Plays the saved play list in sort order, over and over, until the service is stopped.
 * "data_change" reloads the list; "music_stop_time" stops the service after its STOP_TIME
 * minutes.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
	public static final String DATA_CHANGE_ACTION = "data_change";
	public static final String MUSIC_STOP_TIME_ACTION = "music_stop_time";

	/**
	 * Null whenever no track is loaded, because releasePlayer sets it back. The tests read it
	 * directly.
	 */
	public MediaPlayer mediaPlayer = null;
	private ArrayList<MusicVO> data = new ArrayList<MusicVO>();
	/**
	 * Position in data, and id, of the track playing now.
	 */
	private int index = 0;
	/**
	 * Stays -1 until the first play(). The data_change branch uses it to find the current track in
	 * the reloaded list.
	 */
	private int playingId = -1;
	private Handler handler = new Handler();

	private Runnable stopTask = new Runnable() {
		public void run() {
			stopSelf();
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (DATA_CHANGE_ACTION.equals(intent.getAction())) {
				// The track playing now keeps playing; the next one follows the saved order.
				data = MusicData.getData(MusicService.this);
				// If the playing id is gone from the new list, index keeps its old value and
				// play() later reduces it modulo the new size.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).id == playingId) {
						index = i;
					}
				}
			} else if (MUSIC_STOP_TIME_ACTION.equals(intent.getAction())) {
				int minutes = intent.getIntExtra(TimeSettingActivity.STOP_TIME, 0);
				// Removing the pending task first means a new stop time replaces the old one
				// rather than adding a second stop.
				handler.removeCallbacks(stopTask);
				// The 1000L makes the product long, so 5 minutes gives 300000 ms. A missing extra
				// gives 0, which stops the service on the next loop.
				handler.postDelayed(stopTask, minutes * 60 * 1000L);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(DATA_CHANGE_ACTION);
		filter.addAction(MUSIC_STOP_TIME_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY can restart the service with a null intent. Such a restart, or any other
		// action, plays nothing.
		if (intent != null && SleepingMusicV1Activity.MUSIC_START_ACTION.equals(intent.getAction())) {
			data = MusicData.getData(this);
			index = 0;
			play();
		}
		return START_STICKY;
	}

	/**
	 * Plays the track at index: the seeded row plays the app's own raw/abc, any other row its
	 * file path.
	 */
	private void play() {
		// The old player is released before the empty check, so an empty list leaves no player
		// behind.
		releasePlayer();
		if (data.isEmpty()) {
			return;
		}
		// This wraps the unbounded index from onCompletion. With 3 rows, index 3 becomes 0, so the
		// list repeats.
		index = index % data.size();
		playingId = data.get(index).id;
		String path = data.get(index).music_path;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		try {
			if (DBHelper.DEFAULT_MUSIC.equals(path)) {
				// The seeded row's path is only a marker, so it is replaced by a resource URI for
				// the app's raw/abc.
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.abc));
			} else {
				mediaPlayer.setDataSource(path);
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			Log.e("MusicService", "can't play " + path, e);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		index++;
		play();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		// The pending stop is cancelled so that stopSelf cannot run after the service is
		// destroyed.
		handler.removeCallbacks(stopTask);
		unregisterReceiver(receiver);
		releasePlayer();
		super.onDestroy();
	}
}
