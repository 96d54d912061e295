/*
 * Opens a quote detail dialog from the K-line fragment's pankou view, binds the current quote to
 * it, and stores the dialog in tradeDetailDialog so that setStockInfo can rebind later quotes.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

import com.galrero.mhdxh.widget.PankouDialog;

final class KLinePankouClickListener implements View.OnClickListener {
    final KLineFragment owner;

    KLinePankouClickListener(KLineFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only the pankou view opens the dialog.
        if (v == owner.pankouView) {
            owner.getActivity().getParent();
            owner.tradeDetailDialog = new PankouDialog(owner.getActivity()).createDialog();
            owner.tradeDetailDialog.bindQuote(owner.stockInfo);
            owner.tradeDetailDialog.setNotCancelable().setCloseOnOutsideTouch();
            owner.tradeDetailDialog.dialog.show();
        }
    }
}
