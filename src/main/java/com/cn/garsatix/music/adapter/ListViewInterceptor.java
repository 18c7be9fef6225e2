/*
 * Reorders rows by drag: a press that lands on a row's drag_img view is intercepted and that row's
 * position is stored in mDragPosition, and the release reports the start and end positions to the
 * DropListener. The list never moves rows itself, so the listener must reorder its data and
 * refresh the adapter.
 */
package com.cn.garsatix.music.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cn.garsatix.music.ver1.R;

/**
 * ListView whose rows can be dragged by their grabber (drag_img) and dropped on another row;
 * the DropListener is told both positions. Any other touch is a plain ListView's.
 */
public class ListViewInterceptor extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	/**
	 * The row being dragged, or INVALID_POSITION when no drag is under way.
	 */
	private int mDragPosition = INVALID_POSITION;

	public ListViewInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener onDrop) {
		mDropListener = onDrop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag only starts when a listener is set, so the drop call in onTouchEvent never meets
		// a null listener.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// getChildAt counts only the views on screen, so the adapter position is offset by
				// the first visible one. For example, position 7 with 5 first visible is child 2.
				View grabber = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.drag_img);
				if (grabber != null) {
					Rect rect = new Rect();
					grabber.getDrawingRect(rect);
					// The drawing rect is in the grabber's own coordinates, and this converts it
					// to the list's coordinates so it can be compared with the touch point.
					offsetDescendantRectToMyCoords(grabber, rect);
					if (rect.contains(x, y)) {
						mDragPosition = position;
						// Returning true takes the rest of the gesture away from the row, so the
						// moves and the release reach onTouchEvent.
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int y = (int) ev.getY();
			int to = pointToPosition((int) ev.getX(), y);
			// Released above or below the rows: the first or the last one shown.
			if (to == INVALID_POSITION) {
				to = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			mDropListener.drop(mDragPosition, to);
			// Cleared so that the next gesture goes back to plain ListView handling.
			mDragPosition = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragPosition = INVALID_POSITION;
			break;
		default:
			break;
		}
		// Every event of a drag is consumed, moves included, so the list does not scroll or click
		// while a row is held.
		return true;
	}
}
