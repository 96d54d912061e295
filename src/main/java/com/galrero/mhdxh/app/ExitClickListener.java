/*
 * Positive button of the exit dialog from ActivityStack.confirmExit; pressing it finishes every
 * tracked activity and kills the process.
 */
package com.galrero.mhdxh.app;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final ActivityStack owner;

    ExitClickListener(ActivityStack owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityStack.exitProcess();
    }
}
