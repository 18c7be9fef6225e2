/*
 * Drives the play list screen through Robolectric. Each test builds a fresh DBHelper and adds
 * Morning (sort 0) and Evening (sort 1). The seeded Consecrate To Alice row sorts after them,
 * making three rows. Taps, button clicks, dialog buttons and synthetic touch events change the
 * screen, and the stored order is then read back through MusicData. Toasts and broadcast intents
 * confirm what each action reported.
 */
package com.cn.garsatix.music.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.garsatix.music.base.DBHelper;
import com.cn.garsatix.music.ver1.MusicListActivity;
import com.cn.garsatix.music.ver1.R;
import com.cn.garsatix.music.vo.MusicData;
import com.cn.garsatix.music.vo.MusicVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UserMusicListActivityTest {
	private Application app;
	private DBHelper dbHelper;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clearing the singleton makes getInstance open a database for this test's application
		// rather than reuse one from an earlier test.
		DBHelper.dbHelper = null;
		dbHelper = DBHelper.getInstance(app);
		// Durations are in milliseconds: 65000 is 1:05 and 125000 is 2:05.
		addSong("Morning", 65000, 0);
		addSong("Evening", 125000, 1);
	}

	private void addSong(String name, int duration, int sort) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_MUSIC_NAME, name);
		values.put(DBHelper.COLUMN_AUTHOR_NAME, "Band");
		values.put(DBHelper.COLUMN_DURATION, duration);
		values.put(DBHelper.COLUMN_SORT, sort);
		values.put(DBHelper.COLUMN_MUSIC_PATH, "/sdcard/" + name + ".mp3");
		dbHelper.insert(values);
	}

	private ListView open() {
		UserMusicListActivity activity = Robolectric.buildActivity(UserMusicListActivity.class).setup().get();
		return activity.getListView();
	}

	private List<String> stored() {
		List<String> names = new ArrayList<String>();
		for (MusicVO musicVO : MusicData.getData(app)) {
			names.add(musicVO.music_name);
		}
		return names;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void tap(ListView list, int position) {
		// Row index and position agree because all three rows fit on screen. The position is
		// passed as the id too.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private void click(ListView list, int id) {
		list.getRootView().findViewById(id).performClick();
		// Idling the main looper runs the posted work, such as dialog results, toasts and receiver
		// deliveries, before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Null puts the JVM default zone back, so the zone set in one test cannot leak into the
		// next.
		TimeZone.setDefault(null);
	}

	@Test
	public void listsTheSavedTracksInSortOrderAndATapTogglesTheCheck() {
		// A zone half an hour off a whole hour must not shift the minutes.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		ListView list = open();
		assertEquals(3, list.getChildCount());
		View row = list.getChildAt(1);
		assertEquals("Evening", text(row, R.id.user_music_name));
		assertEquals("Band", text(row, R.id.user_author_name));
		// 125000 ms is 125 s, which is 2 min 5 s, shown as "02:05".
		assertEquals("02:05", text(row, R.id.user_music_duration));
		assertEquals("Consecrate To Alice", text(list.getChildAt(2), R.id.user_music_name));
		tap(list, 1);
		// A tap toggles the check box of the same row view, so the second tap clears it again.
		assertTrue(((CheckBox) row.findViewById(R.id.edit_check)).isChecked());
		tap(list, 1);
		assertFalse(((CheckBox) row.findViewById(R.id.edit_check)).isChecked());
	}

	@Test
	public void deleteRemovesTheCheckedTracksOrSaysNoneWasChecked() {
		ListView list = open();
		click(list, R.id.delete_btn);
		// With nothing checked, delete only reports delete_fail and leaves both the rows and the
		// toast state for the next step.
		assertEquals(app.getString(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
		tap(list, 0);
		tap(list, 2);
		click(list, R.id.delete_btn);
		assertEquals(app.getString(R.string.delete_succ), ShadowToast.getTextOfLatestToast());
		// Rows 0 and 2 were Morning and the seeded track, so only Evening is left, both in the
		// database and in the adapter.
		assertEquals(List.of("Evening"), stored());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void longPressAndConfirmDeletesThatTrack() {
		ListView list = open();
		// The long-click listener is called directly rather than simulating a held press.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Evening", "Consecrate To Alice"), stored());
	}

	private void touch(ListView list, int action, View target) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		int[] origin = new int[2];
		list.getLocationInWindow(origin);
		// The point is the centre of target expressed in the list's own coordinates: target's
		// window position minus the list's, plus half its size.
		float x = at[0] - origin[0] + target.getWidth() / 2f;
		float y = at[1] - origin[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dragByTheGrabberThenSaveStoresTheOrder() {
		ListView list = open();
		View grabber = list.getChildAt(0).findViewById(R.id.drag_img);
		// A press on row 0's grabber starts a drag, the move is swallowed, and the release over
		// row 2 reports drop(0, 2).
		touch(list, MotionEvent.ACTION_DOWN, grabber);
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(2));
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		click(list, R.id.save_btn);
		// Morning went from position 0 to 2, so Evening and the seeded track move up one place.
		assertEquals(List.of("Evening", "Consecrate To Alice", "Morning"), stored());
		assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Save ends by broadcasting data_change, the action MusicService listens for to reload its
		// list.
		assertEquals("data_change", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void saveOnAnEmptyListSaysSo() {
		// This removes every row, the seeded one included, so the screen opens empty.
		for (MusicVO musicVO : MusicData.getData(app)) {
			dbHelper.deleteById(musicVO.id);
		}
		ListView list = open();
		click(list, R.id.save_btn);
		assertEquals(app.getString(R.string.play_list_empty), ShadowToast.getTextOfLatestToast());
		// An empty save neither stores anything nor broadcasts.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void addOpensThePickerAndTheRefreshBroadcastReloads() {
		ListView list = open();
		click(list, R.id.add_music);
		assertEquals(MusicListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The row is added after the screen has loaded, so only the refresh broadcast brings the
		// count from 3 to 4.
		addSong("Night", 1000, 2);
		app.sendBroadcast(new Intent(UserMusicListActivity.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getAdapter().getCount());
	}
}
