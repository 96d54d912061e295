/*
 * Confirm handler that passes the fragment's closeOrder to the trade listener's quickReverse.
 * tradeListener must be set before this button is clicked.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class QuickReverseConfirmListener implements View.OnClickListener {
    final TradeFragment owner;

    QuickReverseConfirmListener(TradeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        owner.tradeListener.quickReverse(owner.closeOrder);
    }
}
