/*
 * Reads every row from the music query into MusicVO objects, matching columns by name, and closes
 * the cursor afterwards. A null cursor gives back an empty list. is_Check is never set here, so it
 * keeps its default of false.
 */
package com.cn.garsatix.music.vo;

import android.content.Context;
import android.database.Cursor;

import com.cn.garsatix.music.base.DBHelper;

import java.util.ArrayList;

/**
 * Loads music data from the database
 */
public class MusicData {
	
	/**
	 * Access to a list of all the music
	 * @param context  Context
	 * @return         Return music List
	 */
	public static ArrayList<MusicVO> getData(Context context) {
		ArrayList<MusicVO> data = new ArrayList<MusicVO>();
		DBHelper mDbHelper = DBHelper.getInstance(context);
		Cursor mCursor = mDbHelper.queryAllMusic();
		// The null test sits in the loop condition, so a null cursor skips the loop without
		// throwing.
		while ((null != mCursor) && (mCursor.moveToNext())) {
			MusicVO musicVO = new MusicVO();
			musicVO.id = mCursor.getInt(mCursor
					.getColumnIndexOrThrow("id"));
			musicVO.music_name = mCursor.getString(mCursor
					.getColumnIndexOrThrow("music_name"));
			musicVO.author_name = mCursor.getString(mCursor
					.getColumnIndexOrThrow("author_name"));
			// The database column is named "duration" but is stored in music_duration.
			musicVO.music_duration = mCursor.getInt(mCursor
					.getColumnIndexOrThrow("duration"));
			musicVO.sort = mCursor.getInt(mCursor
					.getColumnIndexOrThrow("sort"));
			musicVO.music_path = mCursor.getString(mCursor
					.getColumnIndexOrThrow("music_path"));
			data.add(musicVO);
		}
		if (null != mCursor) {
			mCursor.close();
		}
		return data;
	}
}
