/*
 * Owns the single SQLite table that holds the play list: name, author, duration, path and a sort
 * number that decides list order. getInstance creates one shared helper on its first call and
 * opens the writable database at once, so table creation and the seeded row happen then. All
 * queries and writes go through that one mDB, and reads come back ordered by sort ascending.
 */
package com.cn.garsatix.music.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final int VERSION_CODE = 1;
	public static final String DB_NAME = "music.db";
	public static final String TABLE_NAME = "music";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_MUSIC_NAME  = "music_name";
	public static final String COLUMN_AUTHOR_NAME = "author_name";
	public static final String COLUMN_SORT = "sort";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_MUSIC_PATH = "music_path";
	public static final String DEFAULT_MUSIC = "default_music";
	public static final String CREATE_TABLE = "create table if not exists "
			+ " " + TABLE_NAME + " ("
			+ COLUMN_ID + " integer primary key autoincrement,"
			+ COLUMN_MUSIC_NAME + " text,"
			+ COLUMN_AUTHOR_NAME + " text,"
			+ COLUMN_SORT + " integer,"
			+ COLUMN_DURATION + " text,"
			+ COLUMN_MUSIC_PATH+","
			+ "text)";
	public SQLiteDatabase mDB;
	public static DBHelper dbHelper;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		//CursorFactory设置为null,使用默认值
		super(context, name, factory, version);
	}
	
	private DBHelper(Context context) {
	    this(context, DB_NAME, null, VERSION_CODE);
	    mDB = getWritableDatabase();
	}
	
	/**
	 * Builds the shared instance lazily; the context passed on the first call is the one kept, and
	 * contexts passed later are ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	//数据库第一次被创建时onCreate会被调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		
		// Seeds one default track with sort Integer.MAX_VALUE-1 so that it sorts after rows
		// numbered from 0 by the save button; its path column holds the DEFAULT_MUSIC marker.
		ContentValues values = new ContentValues();
		values.put(COLUMN_MUSIC_NAME, "Consecrate To Alice");
		values.put(COLUMN_AUTHOR_NAME, "Ludwig Van Beethoven");
		values.put(COLUMN_DURATION, 2560000);
		values.put(COLUMN_SORT, Integer.MAX_VALUE-1);
		values.put(COLUMN_MUSIC_PATH, DEFAULT_MUSIC);
		db.insert(TABLE_NAME, null, values);
	}

	//如果VERSION_CODE值被改变,系统发现现有数据库版本不同,即会调用onUpgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating the table loses every saved track and leaves only the seeded
		// row.
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}
	
	public void insert(ContentValues values) {
		//ContentValues对象存储的值和SQLiteDatabase查询所返回的Cursor对象中的值可以是多种数据类型
		mDB.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryAllMusic() {
		Cursor mCursor = mDB.query(TABLE_NAME, null, null, null, null, null, COLUMN_SORT);
		return mCursor;
	}
	
	public void update(ContentValues values, String whereClause) {
		mDB.update(TABLE_NAME, values, whereClause, null);
	}
	
	public void deleteById(int id) {
		mDB.delete(TABLE_NAME, COLUMN_ID+"="+id, null);
	}
	
	/**
	 * Matches the exact name through a bound argument and closes its cursor before returning; the
	 * result is true when one or more rows match.
	 */
	public boolean isExistsByName(String music_name) {
		boolean exist = false;
		Cursor cursor = mDB.query(TABLE_NAME, null, COLUMN_MUSIC_NAME+"=?", new String[]{music_name}, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() >= 1) {
				exist = true;
			}
			cursor.close();
		}
		return exist;
	}
}
