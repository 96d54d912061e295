/*
 * Confirm handler for cancelling an order: it hands the fragment's cancelTarget to the trade
 * listener's modifyOrder, and does nothing when no listener is set.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class CancelOrderConfirmListener implements View.OnClickListener {
    final TradeFragment owner;

    CancelOrderConfirmListener(TradeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (owner.tradeListener != null) {
            owner.tradeListener.modifyOrder(owner.cancelTarget);
        }
    }
}
