/*
 * Confirms on the delay screen at chosen seek bar values. Every confirm finishes the screen, but
 * music_stop_time with the minutes is broadcast only after the bar is moved to something other
 * than 100.
 */
package com.cn.garsatix.music.ver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeSettingActivityTest {

	private TimeSettingActivity confirmAt(int progress) {
		TimeSettingActivity activity = Robolectric.buildActivity(TimeSettingActivity.class).setup().get();
		// A negative value leaves the bar untouched.
		if (progress >= 0) {
			((SeekBar) activity.findViewById(R.id.seek)).setProgress(progress);
		}
		activity.findViewById(R.id.confirm).performClick();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void confirmAfterAMoveBroadcastsTheMinutes() {
		TimeSettingActivity activity = confirmAt(20);
		// The label follows the bar's value.
		assertEquals("Listener for :20mins", ((TextView) activity.findViewById(R.id.showMin)).getText().toString());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("music_stop_time", sent.get(0).getAction());
		// -1 as the default shows that the extra was really sent.
		assertEquals(20, sent.get(0).getIntExtra(TimeSettingActivity.STOP_TIME, -1));
	}

	@Test
	public void untouchedOrHundredOnlyCloses() {
		confirmAt(-1);
		// Untouched or set to 100, confirm still finishes, yet no broadcast is sent.
		confirmAt(100);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}
}
