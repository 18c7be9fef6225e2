/*
 * Serves count, item and id from a shared list that it holds by reference, so changes made to that
 * list show on the next getView pass. Subclasses only build the row views.
 */
package com.cn.garsatix.music.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items; subclasses supply getView.
 */
public abstract class AdapterDefaultMode<T> extends BaseAdapter {
	protected Context context;
	protected List<T> data;

	public AdapterDefaultMode(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public T getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is the position, so an item's id changes when the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}
}
