/*
 * Click listener for the confirm button of the order error dialog shown by XianHuoDetailHandler;
 * its onClick does nothing.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class OrderErrorListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {}

    final XianHuoDetailHandler handler;

    OrderErrorListener(XianHuoDetailHandler handler) {
        this.handler = handler;
    }
}
