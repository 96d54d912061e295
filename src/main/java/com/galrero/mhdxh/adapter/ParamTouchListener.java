/*
 * Remembers which parameter row was last touched, so ParamListAdapter can restore focus to it when
 * the list is redrawn.
 */
package com.galrero.mhdxh.adapter;

import android.view.MotionEvent;
import android.view.View;

final class ParamTouchListener implements View.OnTouchListener {
	/** 外部类ParamListAdapter的引用 */
	final ParamListAdapter adapter;
	
	ParamTouchListener(ParamListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			adapter.focusedPosition = (Integer) v.getTag();
		}
		// Returning false lets the EditText still handle the touch itself.
		return false;
	}
	
}
