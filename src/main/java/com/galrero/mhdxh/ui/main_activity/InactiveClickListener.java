/*
 * Trade fragment click handler whose onClick body is empty, so each click is a no-op.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class InactiveClickListener implements View.OnClickListener {
    final TradeFragment owner;

    InactiveClickListener(TradeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
