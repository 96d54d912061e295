/*
 * Click listener set on the confirm button of the bill check fund query error dialog; its onClick
 * body is empty.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class BillCheckDialogClickListener
        implements View.OnClickListener {

    final BillCheckMessageHandler handler;

    BillCheckDialogClickListener(BillCheckMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View arg0) {
    }
}
