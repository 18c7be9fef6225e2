/*
 * Shows the user's saved play list with checkboxes, and lets rows be reordered by drag, deleted
 * singly or in bulk, and the new order saved to the database. initData loads the list from
 * MusicData into array and wraps it in a fresh MyAdapter; each delete and each ACTION broadcast
 * call it again, so array and adapter are replaced rather than edited in place. Drag and save both
 * work through the adapter, and saving writes each row's position into the sort column and
 * announces it with a data_change broadcast. The add button opens MusicListActivity.
 */
package com.cn.garsatix.music.adapter;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.garsatix.music.base.DBHelper;
import com.cn.garsatix.music.ver1.MusicListActivity;
import com.cn.garsatix.music.ver1.R;
import com.cn.garsatix.music.vo.MusicData;
import com.cn.garsatix.music.vo.MusicVO;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class UserMusicListActivity extends ListActivity {

	/**
	 * Holds the list most recently loaded by initData; it is replaced on each reload, so handlers
	 * read whichever list is current when they run.
	 */
	private ArrayList<MusicVO> array;
	private MyAdapter adapter = null;
	public static final String ACTION="android.com.cn.legend.refresh";
	public  ImageButton delete_btn;
	public Button save_btn;
	public ImageButton music_add_btn;
	/**
	 * Moves a dragged row by removing it and inserting it at the drop index, e.g. dropping row 0
	 * at 2 in [A,B,C] gives [B,C], then [B,C,A]. The new order lives only in memory until the save
	 * button writes it.
	 */
	private  ListViewInterceptor.DropListener onDrop =
			new ListViewInterceptor.DropListener() {
				@Override
				public void drop(int from, int to) {
					MusicVO item = adapter.getItem(from);
					adapter.remove(item);
					adapter.insert(item, to);
				}
			};

	/**
	 * Reloads the list whenever ACTION is broadcast; it is registered in onCreate and unregistered
	 * in onDestroy, so the two calls must stay paired.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION)) {
				initData();
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_music_list);
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);
	 	      AdView adView = new AdView(this, AdSize.BANNER, "a14ecbc830f3576");
	 	      layout.addView(adView);
	 	      adView.loadAd(new AdRequest());
		registerReceiver(receiver, new IntentFilter(ACTION));
		save_btn = (Button)findViewById(R.id.save_btn);
		delete_btn = (ImageButton)findViewById(R.id.delete_btn);
		music_add_btn = (ImageButton)findViewById(R.id.add_music);
		initData();
		delete_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DBHelper mDbHelper = DBHelper.getInstance(UserMusicListActivity.this);
				boolean del_flag=false;
				// Deletes each checked row by id, then reloads once; the failure toast appears
				// only when nothing was checked.
				for(int i=0;i<array.size();i++){
					MusicVO musicVO = array.get(i);
	            	if(musicVO.is_Check){
						del_flag=true;
	        			mDbHelper.deleteById(musicVO.id);
		            }
	            }
	            initData();
				if(del_flag){
					Toast.makeText(UserMusicListActivity.this,
						getResources().getString(R.string.delete_succ), Toast.LENGTH_SHORT)
						.show();
				}else{
					Toast.makeText(UserMusicListActivity.this,
						getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT)
						.show();
				}
			}});
		// The layout's list view must be a ListViewInterceptor or this cast throws; that view
		// delivers drag and drop through the drop listener.
		ListViewInterceptor tlv=(ListViewInterceptor)getListView();
		tlv.setDropListener(onDrop);
		tlv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap anywhere on the row flips both the item's flag and its checkbox; the
				// checkbox listener set in getView then writes the same value again.
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.edit_check);
				MusicVO musicVO = array.get(position);
				if(musicVO.is_Check){
					musicVO.is_Check = false;
					checkBox.setChecked(false);
				}else{
					musicVO.is_Check = true;
					checkBox.setChecked(true);
				}
			}
		});
		tlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
		        new AlertDialog.Builder(UserMusicListActivity.this)
		        .setTitle(getResources().getString(R.string.app_name))
		        .setMessage(getResources().getString(R.string.delete_item))
		        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which)
		          {
		              // position is captured at the long press and read when the dialog is
		              // confirmed; the reload after the delete replaces array.
		              MusicVO musicVO = array.get(position);
		              DBHelper mDbHelper = DBHelper.getInstance(UserMusicListActivity.this);
		              mDbHelper.deleteById(musicVO.id);
		              initData();

		          }})
		        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton)
		          {
		              dialog.dismiss();
		          }}).show();
				// Returning true consumes the long press, so no row tap follows it.
				return true;
			}});
		save_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Writes each row's adapter position into the sort column, e.g. rows [B,A] get
				// sort 0 and 1, so the next ascending query by sort returns them in that order.
				int sum = adapter.getCount();
				if(sum>=1){
					DBHelper dbHelper = DBHelper.getInstance(UserMusicListActivity.this);
					for(int i=0;i<sum;i++){
						MusicVO musicVO = adapter.getItem(i);
						int id = musicVO.id;
						ContentValues values = new ContentValues();
						values.put(DBHelper.COLUMN_SORT, i);
						dbHelper.update(values, DBHelper.COLUMN_ID+"="+id);
					}
					Toast.makeText(UserMusicListActivity.this,
							getResources().getString(R.string.save_success), Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					// Components listening for data_change learn that the order changed; this
					// activity's own receiver listens for ACTION instead.
					intent.setAction("data_change");
					UserMusicListActivity.this.sendBroadcast(intent);
				}else{
					Toast.makeText(UserMusicListActivity.this.getApplicationContext(),
							getResources().getString(R.string.play_list_empty), Toast.LENGTH_SHORT)
							.show();
				}
			}});
		music_add_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserMusicListActivity.this,MusicListActivity.class);
				startActivity(intent);
			}});
	}

	/**
	 * Builds a new adapter over the freshly loaded list instead of refreshing the old one; the
	 * drop listener and save button always reach the current adapter through the field.
	 */
	public void initData() {
		array = MusicData.getData(this);
		adapter = new MyAdapter();
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class MyAdapter extends ArrayAdapter<MusicVO> {

		public MyAdapter() {
			// The adapter is built over array, which getView and getList also read directly.
			super(UserMusicListActivity.this, R.layout.user_music_list_cell, array);
		}

		public ArrayList<MusicVO> getList(){
			return array;
		}

		/**
		 * Same binding as MusicListAdapter, but on user_music_list_cell, inflated against parent
		 * without attaching, and with the check listener replaced before setChecked for the same
		 * recycling reason.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			final MusicVO musicVO = array.get(position);
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.user_music_list_cell, parent, false);
			}
			TextView music_name = (TextView) row.findViewById(R.id.user_music_name);
			music_name.setText(musicVO.music_name);
			TextView author_name = (TextView)row.findViewById(R.id.user_author_name);
			author_name.setText(musicVO.author_name);
			TextView duration = (TextView) row.findViewById(R.id.user_music_duration);
			CheckBox cb=(CheckBox)row.findViewById(R.id.edit_check);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					musicVO.is_Check=isChecked;
				}
			});
			cb.setChecked(musicVO.is_Check);
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			duration.setText(sdf.format(new Date(musicVO.music_duration)));
			return row;
		}
	}
}
