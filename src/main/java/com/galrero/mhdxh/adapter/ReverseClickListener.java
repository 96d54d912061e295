package com.galrero.mhdxh.adapter;

import android.os.Message;
import android.view.View;

final class ReverseClickListener implements View.OnClickListener {
    private int position;
    private PositionHolder holder;
    final PositionListAdapter adapter;

    public ReverseClickListener(PositionListAdapter adapter, int position, 
            PositionHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Reacts only to the reverse button of the holder it was built with. It posts what 213 with
        // this row's position; nothing is sent without a handler.
        if (v == holder.reverseButton) {
            if (adapter.handler != null) {
                Message msg = adapter.handler.obtainMessage();
                msg.what = 213;
                msg.arg1 = position;
                adapter.handler.sendMessage(msg);
            }
        }
    }

}
