/*
 * Receives result and error messages for the bill check activity. A successful 6012 reply makes
 * the activity refresh its adapter. A failed one, marked by a negative position, opens a dialog
 * with the reply's path as its text instead. Codes 202 to 204 go to the activity's static dialog
 * helpers.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

final class BillCheckMessageHandler extends Handler {
    final XHBillCheckActivity activity;

    BillCheckMessageHandler(XHBillCheckActivity paramXHBillCheckActivity) {
        this.activity = paramXHBillCheckActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        int function = paramMessage.arg1;

        // Any what value other than 200 and 202 to 204 passes through with no effect.
        switch (paramMessage.what) {
            case 200:
                // Replies without a DownloadState are dropped, and only function 6012 is handled.
                // arg2 is not compared here.
                if ((paramMessage.obj != null) && ((paramMessage.obj instanceof DownloadState))) {
                    DownloadState result = (DownloadState) paramMessage.obj;
                    // Any successful 6012 reply refreshes the adapter, whichever request it
                    // answers.
                    if (function == 6012) {
                        if (result.position < 0) {
                            new AlertDialogBuilder(this.activity.context)
                                    .builder()
                                    .setTitle("资金查询")
                                    .setMessage(result.path)
                                    .setSingleButton()
                                    .setNotCancelable().setPositiveButton("确认", new BillCheckDialogClickListener(this)).show();
                            // The early return keeps refreshAdapter from running after a failed
                            // query.
                            return;
                        }
                        this.activity.refreshAdapter();
                    }
                }
                break;
            case 202:
                // 202 shows the login-timeout dialog, 203 the request-timeout one and 204 the
                // connect-failed one.
                XHBillCheckActivity.showLoginTimeoutDialog(this.activity);
                return;
            case 203:
                XHBillCheckActivity.showRequestTimeoutDialog(this.activity);
                return;
            case 204:
                XHBillCheckActivity.showConnectFailedDialog(this.activity);
                return;
        }
    }
}
