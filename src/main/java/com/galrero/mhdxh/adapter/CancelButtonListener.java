/*
 * Handles taps on the cancel button of a selected row in the cancel-order list by posting that
 * row's position to the adapter's handler.
 */
package com.galrero.mhdxh.adapter;

import android.os.Message;
import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
	final CancelOrderAdapter adapter;
	
	private int position;
	private CancelOrderHolder holder;
	
	public CancelButtonListener(CancelOrderAdapter adapter, int position, CancelOrderHolder holder) {
		this.adapter = adapter;
		
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		// Acts only when the tapped view is the cancel button held by this row's holder.
		if (v == holder.cancelButton)
		{
			// 把所选行的位置发给handler
			if (adapter.handler != null)
			{
				Message msg = adapter.handler.obtainMessage();
				// The message carries code 210 and puts the row position in arg1, so the handler
				// can move its own cursor to the row.
				msg.what = 210;
				msg.arg1 = position;
				adapter.handler.sendMessage(msg);
			}
		}
	}
}
