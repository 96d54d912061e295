/*
 * Click listener holding a TradeFragment reference that returns at once from onClick without
 * acting.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class IgnoredClickListener implements View.OnClickListener {
    final TradeFragment owner;

    IgnoredClickListener(TradeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
