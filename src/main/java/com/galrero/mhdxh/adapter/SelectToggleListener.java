/*
 * Toggles the selected row of a CancelOrderAdapter when a row header is tapped.
 */
package com.galrero.mhdxh.adapter;

import android.view.View;

final class SelectToggleListener implements View.OnClickListener {
	
	final CancelOrderAdapter adapter;
	final int position;
	
	SelectToggleListener(CancelOrderAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the selected row clears the selection to -1. Tapping any other row selects it
		// instead. Either way the list is redrawn, so at most one row is expanded.
		if(adapter.selectedPosition != -1 && adapter.selectedPosition == position){
			adapter.selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}else{
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
		}
	}
	
}
