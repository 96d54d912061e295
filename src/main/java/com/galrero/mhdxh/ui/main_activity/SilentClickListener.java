/*
 * Listener attached to a trade fragment view whose click callback does nothing at all.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class SilentClickListener implements View.OnClickListener {
    final TradeFragment owner;

    SilentClickListener(TradeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
