/*
 * Runs MusicService under Robolectric's ShadowMediaPlayer. Each data source is registered with a
 * 1000 ms length, so idling the main looper for 1000 ms completes a track. Sort values are changed
 * straight in the database to check the play order after a data_change reload. The stop-time test
 * checks that stopSelf fires on the exact millisecond and that destroying the service releases the
 * player.
 */
package com.cn.garsatix.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import com.cn.garsatix.music.base.DBHelper;
import com.cn.garsatix.music.ver1.R;
import com.cn.garsatix.music.ver1.SleepingMusicV1Activity;
import com.cn.garsatix.music.ver1.TimeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
	private static final String SONG = "/sdcard/Music/song.mp3";
	private Application app;
	private String seeded;
	private DBHelper dbHelper;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		DBHelper.dbHelper = null;
		dbHelper = DBHelper.getInstance(app);
		// This is the same string MusicService builds for the seeded row, so the two data sources
		// compare equal.
		seeded = "android.resource://" + app.getPackageName() + "/" + R.raw.abc;
		// ShadowMediaPlayer needs media info for each source it prepares. The arguments are a
		// length of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(seeded), new MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new MediaInfo(1000, 0));
	}

	private ServiceController<MusicService> start() {
		Intent intent = new Intent(app, MusicService.class).setAction(SleepingMusicV1Activity.MUSIC_START_ACTION);
		// startCommand delivers the start intent with flags 0 and startId 1, which loads the list
		// and begins at index 0.
		return Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
	}

	private DataSource playing(MusicService service) {
		ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
		// Checking the STARTED state makes a failed prepare or start show up here rather than as a
		// wrong source.
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		return player.getDataSource();
	}

	private void addSong(String name, String path, int sort) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_MUSIC_NAME, name);
		values.put(DBHelper.COLUMN_MUSIC_PATH, path);
		values.put(DBHelper.COLUMN_SORT, sort);
		dbHelper.insert(values);
	}

	private void setSort(String name, int sort) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_SORT, sort);
		// The update goes straight through mDB and sends no broadcast, so the service only sees it
		// after data_change.
		dbHelper.mDB.update(DBHelper.TABLE_NAME, values, DBHelper.COLUMN_MUSIC_NAME + "=?", new String[]{name});
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void startPlaysTheSeededTrack() {
		// With no rows added, the list holds only the seeded row.
		assertEquals(DataSource.toDataSource(seeded), playing(start().get()));
	}

	@Test
	public void completionPlaysTheNextRowAndTheFirstAfterTheLast() {
		// Sort 0 puts song ahead of the seeded row.
		addSong("song", SONG, 0);
		MusicService service = start().get();
		assertEquals(DataSource.toDataSource(SONG), playing(service));
		// Each 1000 ms idle completes one track: index goes 0, 1, then 2, which play() wraps back
		// to 0.
		idleFor(1000);
		assertEquals(DataSource.toDataSource(seeded), playing(service));
		idleFor(1000);
		assertEquals(DataSource.toDataSource(SONG), playing(service));
	}

	@Test
	public void dataChangeMakesTheNextTrackFollowTheSavedOrder() {
		String other = "/sdcard/Music/other.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new MediaInfo(1000, 0));
		addSong("song", SONG, 0);
		addSong("other", other, 1);
		MusicService service = start().get();
		assertEquals(DataSource.toDataSource(SONG), playing(service));
		// Saved as other, song, seeded: after song comes the seeded track, not other.
		setSort("other", 0);
		setSort("song", 1);
		app.sendBroadcast(new Intent("data_change"));
		idleFor(1000);
		// After the reload, song is at index 1 and keeps playing, so its completion moves on to
		// index 2, the seeded row.
		assertEquals(DataSource.toDataSource(seeded), playing(service));
	}

	@Test
	public void stopTimeFromTheDelayScreenStopsTheServiceAfterThatManyMinutes() {
		// The seeded track is re-registered as an hour long so it keeps playing through the
		// five-minute wait.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(seeded), new MediaInfo(60 * 60 * 1000, 0));
		ServiceController<MusicService> controller = start();
		MusicService service = controller.get();
		TimeSettingActivity screen = Robolectric.buildActivity(TimeSettingActivity.class).setup().get();
		((SeekBar) screen.findViewById(R.id.seek)).setProgress(5);
		screen.findViewById(R.id.confirm).performClick();
		// 5 × 60 × 1000 is 300000 ms, so one millisecond short of it stopTask has not run and the
		// next millisecond fires it.
		idleFor(5 * 60 * 1000 - 1);
		assertFalse(shadowOf(service).isStoppedBySelf());
		idleFor(1);
		assertTrue(shadowOf(service).isStoppedBySelf());

		MediaPlayer player = service.mediaPlayer;
		// isStoppedBySelf only records the call, so the controller runs onDestroy, which must take
		// the player to END.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
