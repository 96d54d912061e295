package com.galrero.mhdxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are wider than the screen. Sideways drags move the header and the part of
 * every row with the item id to the same x offset; up and down drags scroll the list as usual.
 */
public class HVListView extends ListView {
	/** Header above the list, scrolled together with the rows. */
	public View headerView;
	private int width;
	private int itemId;
	private int offsetX;
	private float startX, startY, lastX;
	private boolean horizontal;
	private int touchSlop;

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Full width of a row, header included. */
	public void setWidth(int width) {
		this.width = width;
	}

	/** Id of the view inside each row that scrolls sideways. */
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (checkDirection(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (checkDirection(ev) && ev.getAction() != MotionEvent.ACTION_DOWN) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				scrollRows((int) (lastX - ev.getX()));
			}
			lastX = ev.getX();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The first move past the touch slop decides the direction for the rest of the gesture.
	 * Returns true while the gesture is a sideways one.
	 */
	private boolean checkDirection(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			horizontal = false;
			startX = lastX = ev.getX();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!horizontal) {
				float dx = Math.abs(ev.getX() - startX);
				float dy = Math.abs(ev.getY() - startY);
				if (dx > touchSlop && dx > dy) {
					horizontal = true;
					lastX = ev.getX();
					// The list drops its pressed row and any started vertical scroll.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			break;
		}
		return horizontal;
	}

	private void scrollRows(int dx) {
		int x = Math.min(offsetX + dx, width - getWidth());
		offsetX = Math.max(x, 0);
		if (headerView != null) {
			headerView.scrollTo(offsetX, 0);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View part = getChildAt(i).findViewById(itemId);
			if (part != null) {
				part.scrollTo(offsetX, 0);
			}
		}
	}
}
