/*
 * Dialog button listener that dismisses the dialog it was clicked on, whatever button index is
 * passed; the activity it is built with plays no part in onClick.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final XHBankInOutMoneyActivity activity;

    DialogDismissListener(XHBankInOutMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
