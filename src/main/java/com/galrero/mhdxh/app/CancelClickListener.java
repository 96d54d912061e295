/*
 * Negative button of the exit dialog built by ActivityStack.confirmExit; it cancels the dialog and
 * leaves the app running.
 */
package com.galrero.mhdxh.app;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ActivityStack owner;

    CancelClickListener(ActivityStack owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
