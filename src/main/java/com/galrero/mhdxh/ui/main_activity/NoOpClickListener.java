/*
 * Click listener for a trade fragment view that takes no action on any click.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final TradeFragment owner;

    NoOpClickListener(TradeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
