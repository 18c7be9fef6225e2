/*
 * Tests the main screen: starting and stopping the music, the countdown, the delay dialog, the
 * notification shown on back, the menu and the rating prompt. The statics and singletons that
 * outlive one test are reset before each one. Some steps wait in real time because the code under
 * test uses a Timer thread and System.currentTimeMillis. Default shared preferences hold the play
 * state and the delay, so a saved value changes what the next launch shows.
 */
package com.cn.garsatix.music.ver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import com.cn.garsatix.music.adapter.UserMusicListActivity;
import com.cn.garsatix.music.base.DBHelper;
import com.cn.garsatix.music.base.SharePreferenceUtil;
import com.cn.garsatix.music.service.MusicService;
import com.cn.garsatix.music.ver1.rating.Rating;
import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SleepingMusicV1ActivityTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The app's singletons and statics outlive one test's application.
		SharePreferenceUtil.sharePreferenceUtil = null;
		DBHelper.dbHelper = null;
		// Rating's private static instance is cleared by reflection so that its launch counting
		// starts from zero.
		Field rating = Rating.class.getDeclaredField("mRating");
		rating.setAccessible(true);
		rating.set(null, null);
		// time_count and time_flag are static counters of the countdown, so they carry over
		// between tests unless reset.
		SleepingMusicV1Activity.time_count = 0;
		SleepingMusicV1Activity.time_flag = false;
	}

	@After
	public void tearDown() {
		// Lets a scheduled tick task cancel itself.
		SleepingMusicV1Activity.time_flag = false;
	}

	private SleepingMusicV1Activity launch() {
		return Robolectric.buildActivity(SleepingMusicV1Activity.class).setup().get();
	}

	@Test
	public void launchShowsTheSavedDelayAndTheAdBanner() {
		SleepingMusicV1Activity activity = launch();
		// With nothing saved the delay is 100 minutes, shown as 01:40:00.
		assertEquals("01:40:00", ((TextView) activity.findViewById(R.id.remain_time)).getText().toString());
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.linearLayout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(R.drawable.control, shadowOf(activity.controlTextView.getBackground()).getCreatedFromResId());

		// commit writes synchronously, so the next launch reads a playing state and a 30-minute
		// delay.
		prefs.edit().putBoolean(SleepingMusicV1Activity.CONTROLLERVIEW_STATE, true).putInt(SleepingMusicV1Activity.DELAY_TIME_FLAG, 30).commit();
		activity = launch();
		assertEquals("00:30:00", ((TextView) activity.findViewById(R.id.remain_time)).getText().toString());
		assertEquals(R.drawable.stop_control, shadowOf(activity.controlTextView.getBackground()).getCreatedFromResId());
	}

	@Test
	public void startPlaysAndCountsDown() throws Exception {
		SleepingMusicV1Activity activity = launch();
		// A tap while stopped starts MusicService with the start action, saves the playing state
		// and switches to the stop drawable.
		activity.controlTextView.performClick();
		assertEquals(R.drawable.stop_control, shadowOf(activity.controlTextView.getBackground()).getCreatedFromResId());
		assertTrue(prefs.getBoolean(SleepingMusicV1Activity.CONTROLLERVIEW_STATE, false));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
		assertEquals(SleepingMusicV1Activity.MUSIC_START_ACTION, started.getAction());
		// The tick comes from a java.util.Timer, on its own thread, in real time.
		for (int wait = 0; SleepingMusicV1Activity.time_count == 0 && wait < 300; wait++) {
			// This waits up to 300 × 10 ms, 3 s, for the first tick.
			Thread.sleep(10);
		}
		// Idling runs the screen update that the tick posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// One tick takes a second off 100 minutes.
		assertEquals("01:39:59", ((TextView) activity.findViewById(R.id.remain_time)).getText().toString());
	}

	@Test
	public void stopWithin1500MsIsIgnoredLaterStopsTheMusicAndARestartCountsAfresh() throws Exception {
		SleepingMusicV1Activity activity = launch();
		activity.controlTextView.performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Back while playing posts one notification.
		assertEquals(1, shadowOf(manager).size());

		// The taps are timed by System.currentTimeMillis, in real time.
		Thread.sleep(500);
		// 500 ms after the start, this tap is ignored: flag stays true and the service is not
		// stopped.
		activity.controlTextView.performClick();
		assertTrue(activity.flag);
		assertNull(shadowOf(app).getNextStoppedService());

		Thread.sleep(1000);
		// 500 + 1000 ms puts this tap at least 1500 ms after the start, so it stops the music,
		// saves the stopped state and removes the notification.
		activity.controlTextView.performClick();
		assertFalse(activity.flag);
		assertEquals(R.drawable.control, shadowOf(activity.controlTextView.getBackground()).getCreatedFromResId());
		assertFalse(prefs.getBoolean(SleepingMusicV1Activity.CONTROLLERVIEW_STATE, true));
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(manager).size());

		// A stale count is planted so the restart can be seen to reset it to zero.
		SleepingMusicV1Activity.time_count = 30;
		// This wait keeps the restart a full 1500 ms after the stop.
		Thread.sleep(1500);
		activity.controlTextView.performClick();
		assertTrue(activity.flag);
		assertEquals(0, SleepingMusicV1Activity.time_count);
	}

	private SeekBar openTimeSetting(SleepingMusicV1Activity activity) {
		// The TIME_SETTING menu item opens an AlertDialog whose label starts at the saved 100
		// minutes.
		shadowOf(activity).clickMenuItem(SleepingMusicV1Activity.TIME_SETTING);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Listen for :100mins", ((TextView) dialog.findViewById(R.id.show_time)).getText().toString());
		return (SeekBar) dialog.findViewById(R.id.seek);
	}

	@Test
	public void timeSettingConfirmSavesAndRedrawsCancelSavesNothing() {
		SleepingMusicV1Activity activity = launch();
		openTimeSetting(activity).setProgress(45);
		// The negative button saves nothing, and the static delay_time stays at 100.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.contains(SleepingMusicV1Activity.DELAY_TIME_FLAG));
		assertEquals(100, SleepingMusicV1Activity.delay_time);

		// Zero minutes while not playing only redraws; the process lives on.
		SeekBar seekBar = openTimeSetting(activity);
		seekBar.setProgress(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Moving the bar relabels the dialog with the new value.
		assertEquals("Listener for :0mins", ((TextView) dialog.findViewById(R.id.show_time)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirm stores 0 and redraws the countdown as 00:00:00.
		assertEquals(0, prefs.getInt(SleepingMusicV1Activity.DELAY_TIME_FLAG, 100));
		assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.remain_time)).getText().toString());
	}

	@Test
	public void backWhilePlayingPostsTheOngoingNotification() {
		SleepingMusicV1Activity activity = launch();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back while stopped posts nothing.
		assertEquals(0, shadowOf(manager).size());

		activity.controlTextView.performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Notification notification = shadowOf(manager).getNotification(SleepingMusicV1Activity.NOTIFY_ID);
		assertEquals("Sleeping Music", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notification_detail), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// FLAG_NO_CLEAR keeps the notification from being swiped or cleared away.
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		// Tapping the notification reopens the main screen.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SleepingMusicV1Activity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void playListMenuOpensThePlayList() {
		SleepingMusicV1Activity activity = launch();
		shadowOf(activity).clickMenuItem(SleepingMusicV1Activity.PlAY_LIST);
		assertEquals(UserMusicListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private AlertDialog launchFiveTimes() {
		// The first four launches show no prompt, and the fifth shows the rating dialog.
		for (int i = 0; i < 4; i++) {
			launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void ratingFromTheFifthLaunchWithoutTheMarket() {
		// The negative button defers the prompt, so the next launch shows it again.
		launchFiveTimes().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no market package installed, OK shows this toast yet still marks the app as rated.
		assertEquals("Can't find Google Market Client.", ShadowToast.getTextOfLatestToast());
		assertTrue(Rating.getInstance(app).isHasRated());
		ShadowAlertDialog.reset();
		launch();
		// Once the app is rated, launches prompt no more.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingOkOpensTheMarketPage() {
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		// Installing the market's package lets OK open the store page rather than fall back to the
		// toast.
		shadowOf(app.getPackageManager()).installPackage(market);
		launchFiveTimes().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store page is addressed by this app's own package name.
		assertEquals("market://details?id=" + app.getPackageName(), intent.getDataString());
	}
}
