package com.cn.garsatix.music.vo;

/**
 * View object holding the data of one music entry
 */
public class MusicVO {
	public int id;
	public String music_name;
	public String author_name;
	public int music_duration;
	public int sort;
	public String music_path;
	/**
	 * Not filled by MusicData.getData, so it starts false.
	 */
	public boolean is_Check;
}
