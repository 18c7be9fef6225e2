/*
 * Lets the user pick tracks from the device's external audio library and add the checked ones to
 * the app's playlist database. onCreate starts loadDataAsy, whose background task fills data
 * through getData and builds adapter. onPostExecute then posts MSG_LOADING_SUCCESSFULLY so handler
 * attaches the adapter, while cancelling the progress dialog posts MSG_LOADING_CANCEL and finishes
 * the activity. Row taps toggle is_Check on the matching MusicVO. The add button inserts checked
 * tracks whose name isExistsByName rejects, then broadcasts a refresh action and finishes.
 */
package com.cn.garsatix.music.ver1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.garsatix.music.adapter.MusicListAdapter;
import com.cn.garsatix.music.base.DBHelper;
import com.cn.garsatix.music.vo.MusicVO;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends Activity{
	
	public ListView listView;
	public Button add_music_to_list;
	public List<MusicVO> data;
	/**
	 * Static, so it is shared by all instances; each add click clears it, then records the data
	 * index of every row actually inserted.
	 */
	public static List<Integer> isSelected = new ArrayList<Integer>();
	public MusicListAdapter adapter = null;
	
	/**
	 * Message codes handled by handler; both are posted from the loading task.
	 */
	private static final int MSG_LOADING_CANCEL = 20;
	private static final int MSG_LOADING_SUCCESSFULLY = 21;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_list);
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(adView);
		AdRequest adRequest = new AdRequest(); 
		adView.loadAd(adRequest);
		listView = (ListView)findViewById(R.id.music_list);
		add_music_to_list = (Button)findViewById(R.id.add_music_to_list);
		loadDataAsy();
		
		// Model flag and check box are flipped together, so the add button sees what the user
		// sees; position indexes data, the same list the adapter was built from.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.check_btn);
				MusicVO musicVO = data.get(position);
				if(musicVO.is_Check){
					musicVO.is_Check = false;
					checkBox.setChecked(false);
				} else{
					musicVO.is_Check = true;
					checkBox.setChecked(true);
				}
			}
		});
		add_music_to_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBHelper mDbHelper = DBHelper.getInstance(MusicListActivity.this);
				isSelected.clear();
				boolean add_flag = false;
				for(int i = 0;i < data.size();i++){
					MusicVO musicVO = data.get(i);
					// A checked track whose title is already in the database is skipped, so it
					// adds no row and is left out of isSelected.
					if(musicVO.is_Check && !mDbHelper.isExistsByName(musicVO.music_name)){
						ContentValues contentValues = new ContentValues();
						contentValues.put("music_name", musicVO.music_name);
						contentValues.put("author_name", musicVO.author_name);
						contentValues.put("duration", musicVO.music_duration);
						contentValues.put("music_path", musicVO.music_path);
						// Every row inserted here gets the same sort value, Integer.MAX_VALUE - 1.
						contentValues.put("sort", Integer.MAX_VALUE - 1);
						mDbHelper.insert(contentValues);
						isSelected.add(i);
						add_flag = true;
					}
				}
				// The toast needs at least one insert, but the refresh broadcast and finish happen
				// even when nothing was added.
				if(add_flag){
					Toast.makeText(MusicListActivity.this, getResources().getString(R.string.add_success), Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent("android.com.cn.legend.refresh");
				MusicListActivity.this.sendBroadcast(intent);
				finish();
			}
		});
	}
	
	
	
	/**
	 * Queries all columns of external audio in default sort order and copies title, artist,
	 * duration and file path of each row into a MusicVO.
	 */
	public List<MusicVO> getData(){
		List<MusicVO> data = new ArrayList<MusicVO>();
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		// The null test makes a null cursor yield an empty list rather than throwing.
		while(cursor != null && cursor.moveToNext()){
			MusicVO musicVO = new MusicVO();
			String music_name =  cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			
			String author_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			int music_duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			String music_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			musicVO.music_name = music_name;
			musicVO.author_name = author_name;
			musicVO.music_duration = music_duration;
			musicVO.music_path = music_path;
			data.add(musicVO);
		}
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}
	public void loadDataAsy(){
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>(){

			private ProgressDialog mProgressDialog;
			
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(MusicListActivity.this);
				mProgressDialog.setMessage("Loading........");
				mProgressDialog.setCancelable(true);
				// Cancelling the dialog sends MSG_LOADING_CANCEL, so handler finishes the
				// activity; the background task itself is not cancelled.
				mProgressDialog.setCancelMessage(handler.obtainMessage(MSG_LOADING_CANCEL));
				mProgressDialog.show();
				super.onPreExecute();
			};

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Only posts the message; the adapter is attached when handler processes it.
				handler.sendEmptyMessage(MSG_LOADING_SUCCESSFULLY);
				if (mProgressDialog != null) {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
						// ignore
					}
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread and only sets fields; the list view is touched later
				// through handler.
				data = getData();
				adapter = new MusicListAdapter(MusicListActivity.this,data);
				return null;
			}
			
		};
		
		asyncTask.execute();
	}
	
	/**
	 * Created as a field initializer while the activity is constructed, so its messages are
	 * processed on the main thread.
	 */
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOADING_CANCEL:
				finish();
				break;
			case MSG_LOADING_SUCCESSFULLY:
				listView.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
		
	};
}
