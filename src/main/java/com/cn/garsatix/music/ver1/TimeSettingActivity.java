/*
 * Lets the user pick a minute value on a seek bar and, on confirm, broadcasts it under STOP_TIME
 * with the action "music_stop_time", then closes. onProgressChanged keeps the latest progress in
 * time_delay, which handlerConfirm reads.
 */
package com.cn.garsatix.music.ver1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class TimeSettingActivity extends Activity implements SeekBar.OnSeekBarChangeListener 
{
	public static final String STOP_TIME = "stop_time";
	Button confirmButton;
	SeekBar seekBar;
	TextView showMin;
	/**
	 * -1 means the bar has not moved since the screen opened.
	 */
	public int time_delay = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_setting);
		initView();
		addListener();
	}

	private void addListener() 
	{
		confirmButton.setOnClickListener(mClickListener);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void initView() 
	{
		confirmButton  = (Button) findViewById(R.id.confirm);
		seekBar = (SeekBar) findViewById(R.id.seek);
		showMin = (TextView) findViewById(R.id.showMin);
	}

	View.OnClickListener mClickListener = new View.OnClickListener() 
	{ 
		@Override
		public void onClick(View v) 
		{
			switch(v.getId()) 
			{
			case R.id.confirm:
				handlerConfirm();
				break;
			}
		}
	};
	
	public void handlerConfirm() 
	{
		// Closes without broadcasting if the bar never moved (-1) or sits at 100; any other value,
		// 0 included, is broadcast first.
		if(time_delay == -1)
		{
			finish();
		}
		else if(time_delay == 100)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra(STOP_TIME, time_delay);
			intent.setAction("music_stop_time");
			sendBroadcast(intent);
			finish();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		// Every progress change is stored, so confirm sends the last value shown in the label.
		time_delay = progress;
		showMin.setText("Listener for :"+progress+"mins");
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}
}
