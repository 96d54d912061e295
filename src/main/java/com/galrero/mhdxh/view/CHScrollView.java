package com.galrero.mhdxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.mhdxh.ui.activity.BaseActivity;

/**
 * One horizontally scrolling part of a table (the header or a row). The view the user touches
 * becomes the activity's scrollView, and its scrolling is handed to the activity, which moves all
 * the other parts to the same offset.
 */
public class CHScrollView extends HorizontalScrollView {
	private BaseActivity activity;

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		activity.scrollView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the touched view drives the others; the ones moved by the activity stay passive.
		if (activity.scrollView == this) {
			activity.onScrollPositionChanged(l, t);
		}
	}
}
