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
        int i = paramMessage.arg1;
        int j = paramMessage.arg2;

        switch (paramMessage.what) {
            case 200:
                // Replies without a ResponseResult are dropped, and only function 6012 is handled.
                // arg2 is not compared here.
                if ((paramMessage.obj != null) && ((paramMessage.obj instanceof DownloadState))) {
                    DownloadState result = (DownloadState) paramMessage.obj;
                    if (i == 6012) {
                        // On failure a non-cancelable dialog with only a confirm button shows the
                        // server message, and the return skips updateFundInfo.
                        if (result.position < 0) {
                            new AlertDialogBuilder(this.activity.contex)
                                    .builder()
                                    .setTitle("资金查询")
                                    .setMessage(result.path)
                                    .setSingleButton()
                                    .setNotCancelable().setPositiveButton("确认", new BillCheckDialogClickListener(this)).show();
                            return;
                        }
                        this.activity.refreshAdapter();
                    }
                }
                break;
            case 202:
                // 202 refreshes the list. 203 and 204 go to the error and timeout callbacks.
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
