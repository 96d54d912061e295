/*
 * Click handler that calls the trade fragment's submitOrder directly, adding no checks of its own.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class SubmitOrderClickListener implements View.OnClickListener {
    final TradeFragment owner;

    SubmitOrderClickListener(TradeFragment fragment) {
        owner = fragment;

    }

    @Override
    public final void onClick(View v) {
        owner.submitOrder();
    }
}
