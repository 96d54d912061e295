package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final TradeFragment owner;

    RetryClickListener(TradeFragment fragment) {
        owner = fragment;

    }

    @Override
    public final void onClick(View v) {
        // Every click calls submitOrder on the owning fragment, with no extra checks.
        owner.submitOrder();
    }
}
