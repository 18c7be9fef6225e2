/*
 * Binds MusicVO items to rows inflated from music_list_cell, showing name, author and an mm:ss
 * duration. Each row's checkbox is tied to the item's is_Check flag, so the checked state follows
 * the item rather than the recycled view; the data list and context come from AdapterDefaultMode
 * through the constructor.
 */
package com.cn.garsatix.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cn.garsatix.music.base.AdapterDefaultMode;
import com.cn.garsatix.music.vo.MusicVO;
import com.cn.garsatix.music.ver1.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MusicListAdapter extends AdapterDefaultMode<MusicVO> {

	public MusicListAdapter(Context context, List<MusicVO> data) {
		super(context,data);
	}


	/**
	 * Reuses convertView when one is given and inflates a cell only when it is null; every field
	 * is rewritten afterwards, so a recycled row never keeps the previous item's text or check.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
		final MusicVO musicVO = data.get(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.music_list_cell, null);
		}
		TextView  music_nameTextView = (TextView) convertView.findViewById(R.id.music_name);
		music_nameTextView.setText(musicVO.music_name);
		TextView author_nameTextView = (TextView) convertView.findViewById(R.id.author_name);
		author_nameTextView.setText(musicVO.author_name);
		TextView  music_durationTextView = (TextView) convertView.findViewById(R.id.music_duration);
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The int is formatted through a Date's minute and second fields only, in UTC so no zone
		// offset shifts them, and any hours never show.
		music_durationTextView.setText(sdf.format(new Date(musicVO.music_duration)));
		CheckBox cb=(CheckBox)convertView.findViewById(R.id.check_btn);
		// The listener is replaced before setChecked so that, on a recycled row, the old listener
		// cannot write this item's state into the previous item; setChecked then fires the new
		// listener, which only writes back the value it was given.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				musicVO.is_Check=isChecked;
			}
		});
		cb.setChecked(musicVO.is_Check);

		return convertView;
	}

}
