/*
 * Click handler for a position row header: clicking an unselected row selects it, and clicking the
 * selected row clears the selection to -1. The adapter then redraws and, if it has a handler, is
 * told the outcome.
 */
package com.galrero.mhdxh.adapter;

import android.os.Message;
import android.view.View;

final class PositionClickListener implements View.OnClickListener {

    final int position;
    final PositionListAdapter adapter;
    
    PositionClickListener(PositionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if(adapter.selectedPosition == -1 || adapter.selectedPosition != position) {
            adapter.setSelectedPosition(position);
        } else {
            adapter.selectedPosition = -1;
        }
        adapter.notifyDataSetChanged();
        if (adapter.handler != null) {
            Message msg = adapter.handler.obtainMessage();
            msg.what = 214;
            // arg1 carries the new selection, so -1 tells the receiver that nothing is selected
            // now.
            msg.arg1 = adapter.selectedPosition;
            adapter.handler.sendMessage(msg);
        }
    }
    
}
