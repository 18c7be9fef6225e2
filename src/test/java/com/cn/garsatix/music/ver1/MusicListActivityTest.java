/*
 * Checks the track picker against a fake MediaStore provider that always returns the same three
 * tracks. AsyncTask work runs inline. The main looper is idled so the loading results, the add and
 * the play list refresh all finish before the assertions. The picker must add only tracks not
 * already stored, and the play list that is already open must pick them up.
 */
package com.cn.garsatix.music.ver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.garsatix.music.adapter.UserMusicListActivity;
import com.cn.garsatix.music.base.DBHelper;
import com.cn.garsatix.music.vo.MusicData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

	/** The device's audio, as MediaStore serves it. */
	public static class DeviceAudio extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA});
			cursor.addRow(new Object[]{"Rain", "Clouds", 61000, "/sdcard/rain.mp3"});
			cursor.addRow(new Object[]{"Consecrate To Alice", "Ludwig Van Beethoven", 2560000, "/sdcard/alice.mp3"});
			cursor.addRow(new Object[]{"Waves", "Sea", 90000, "/sdcard/waves.mp3"});
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		DBHelper.dbHelper = null;
		// Registering under MediaStore's authority makes queries on MediaStore audio URIs reach
		// DeviceAudio.
		Robolectric.setupContentProvider(DeviceAudio.class, MediaStore.AUTHORITY);
		// AsyncTask background work runs at once on the calling thread. Its result still needs the
		// looper idled, as on the next lines.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(null);
	}

	@Test
	public void addsTheCheckedTracksOnceAndThePlayListShowsThem() {
		// A zone half an hour off a whole hour must not shift the minutes.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// The play list opens first so that its refresh receiver is already registered when the
		// picker adds tracks.
		ListView playList = Robolectric.buildActivity(UserMusicListActivity.class).setup().get().getListView();
		MusicListActivity picker = Robolectric.buildActivity(MusicListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = picker.listView;
		assertEquals(3, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("Rain", ((TextView) row.findViewById(R.id.music_name)).getText().toString());
		// 61000 ms is 61 s, shown as "01:01".
		assertEquals("01:01", ((TextView) row.findViewById(R.id.music_duration)).getText().toString());
		for (int position = 0; position < 2; position++) {
			// Rain and Consecrate To Alice get checked. The second has the seeded row's title.
			list.performItemClick(list.getChildAt(position), position, position);
		}
		picker.add_music_to_list.performClick();
		assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		// Two rows rather than three: the seeded row plus Rain, so Consecrate To Alice was not
		// added again.
		assertEquals(2, MusicData.getData(app).size());
		shadowOf(Looper.getMainLooper()).idle();
		// Once idled, the refresh has reached the open play list, and it shows the same two rows.
		assertEquals(2, playList.getAdapter().getCount());
	}

	@Test
	public void cancellingTheLoadingDialogClosesThePicker() {
		MusicListActivity picker = Robolectric.buildActivity(MusicListActivity.class).setup().get();
		// Cancelling the loading dialog finishes the picker.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
	}
}
