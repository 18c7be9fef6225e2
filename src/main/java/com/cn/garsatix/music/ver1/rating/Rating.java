/*
 * Counts app launches in the default shared preferences and decides when to ask for a rating.
 * isShouldShowRating adds one to the stored count on each call until the count reaches the limit.
 * After that it returns true on every call while the rated flag is unset, and stops counting.
 * saveIsHasRated sets that flag and counts one more run, after which calls just keep counting.
 */
package com.cn.garsatix.music.ver1.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Rating {
	private final SharedPreferences mSharedPreferences;

	private static Rating mRating;

	/**
	 * Created lazily on the first call; later calls ignore the context they pass.
	 */
	public static Rating getInstance(Context context) {
		if (mRating == null) {
			mRating = new Rating(context);
		}
		return mRating;
	}

	private Rating(Context context) {
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	private static final String APP_RUNS_TIMES = "app_runs_times";

	private static final String IS_HAS_RATED = "is_has_rated";

	private static final int DEFUALT_APP_RUNS_TIMES = 0;

	private static int MAX_APP_RUNS_TIMES = 4;

	public int getRunTime() {
		return mSharedPreferences.getInt(APP_RUNS_TIMES,
				DEFUALT_APP_RUNS_TIMES);
	}

	public void increaseRunTime() {
		mSharedPreferences.edit()
				.putInt(APP_RUNS_TIMES, getRunTime() + 1).commit();
	}

	public boolean isHasRated() {
		return mSharedPreferences.getBoolean(IS_HAS_RATED, false);
	}

	public void saveIsHasRated() {
		increaseRunTime();
		mSharedPreferences.edit()
				.putBoolean(IS_HAS_RATED, true).commit();
	}

	/**
	 * Starting from 0, the first four calls see counts 0 to 3, return false and raise the count to
	 * 4. The fifth call returns true.
	 */
	public boolean isShouldShowRating() {
		boolean result = false;
		if (getRunTime() < MAX_APP_RUNS_TIMES) {
			increaseRunTime();
		} else {
			if (isHasRated()) {
				increaseRunTime();
			} else {
				result = true;
			}
		}

		return result;
	}

}
