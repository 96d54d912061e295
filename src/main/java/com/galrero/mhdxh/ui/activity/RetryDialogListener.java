/*
 * Dialog button handler that asks the splash activity to request the market data again, whichever
 * button was pressed.
 */
package com.galrero.mhdxh.ui.activity;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    RetryDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.requestMarket();
    }
}
