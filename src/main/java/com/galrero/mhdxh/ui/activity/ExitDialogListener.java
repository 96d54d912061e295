/*
 * Dialog button handler for the splash screen: it dismisses the dialog first and then calls
 * ActivityStack's confirmExit with false, without checking which button was pressed.
 */
package com.galrero.mhdxh.ui.activity;

import android.content.DialogInterface;

import com.galrero.mhdxh.app.ActivityStack;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    ExitDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityStack.getInstance().confirmExit(false);
    }
}
