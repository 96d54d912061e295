/*
 * Drives the trade login screen from messages. Message 200 carries a DownloadState: arg1 1
 * attaches the activity's handler to the trade connection and sends the login, and arg1 6011
 * reports the result. A failed result shows an error dialog. A successful one saves the selection,
 * loads the cash config, marks the account logged in and opens XianHuoDetailActivity on page 2.
 * Messages 203 and 204 show the timeout and connect-failure dialogs; any other code is ignored.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.keyvalue.Account;
import com.galrero.market.tools.CaptchaGenerator;
import com.galrero.market.tools.DataUtils;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

final class LoginHandler extends Handler
{
     final XHTradeLoginActivity activity;

    LoginHandler(final XHTradeLoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void handleMessage(final Message msg)
    {
        final int arg1 = msg.arg1;
        switch (msg.what) {
            case 200:
                // A 200 message without a DownloadState object is dropped.
                if (msg.obj == null || !(msg.obj instanceof DownloadState)) {
                    break;
                }
                final DownloadState state = (DownloadState)msg.obj;
                if (arg1 == 1) {
                    activity.app.tradeConnection.setHandler(activity.handler);
                    // The field at index 2 of the comma-separated qsId is used as the version; an
                    // empty field falls back to "0".
                    final String fieldData = DataUtils.getIndexedField(activity.qsId, 2, ',');
                    final String version = (fieldData.isEmpty() ? "0" : fieldData);
                    activity.app.tradeConnection.login(activity.app.tradeAccount.account, activity.app.tradeAccount.password,
                        "v2.0.2 B001(20160801htbyxh)", version);
                    break;
                }
                if (arg1 != 6011) {
                    break;
                }
                // A negative position marks a failed login, and the dialog text comes from
                // state.path.
                if (state.position < 0) {
                    activity.dismissProgress();
                    new AlertDialogBuilder(activity.context).builder().setTitle("登录")
                        .setMessage(state.path).setNotCancelable().disableOutsideCancel()
                        .setPositiveButton("确认", new DialogNoOpClickListener(this))
                        .show();
                    break;
                }
                // saveAccount picks the flag passed to saveSelectedQs. When it is set, the app's
                // selectedIndex and lastSearch are also reset.
                if (activity.saveAccount) {
                    XHTradeLoginActivity.saveSelectedQs(activity, false);
                    activity.app.selectedIndex = -1;
                    activity.app.lastSearch = "";
                }
                else {
                    XHTradeLoginActivity.saveSelectedQs(activity, true);
                }
                // The password field is emptied only on success; after a failure it keeps its
                // text.
                activity.passwordInput.setText("");
                activity.accountCode = ((Account) activity.qsList.get(activity.qsIndex)).id;
                XHTradeLoginActivity.loadCashConfig(activity, activity.accountCode);
                activity.app.tradeAccount.loggedIn = true;
                // While the app is paused, selectedStock is cleared before the detail screen
                // opens.
                if (activity.app.isPaused) {
                    XianHuoDetailActivity.selectedStock = null;
                }
                final Intent intent = new Intent(activity, XianHuoDetailActivity.class);
                intent.putExtra("page", 2);
                activity.startActivity(intent);
                if (activity.codeInput != null) {
                    activity.codeInput.setText("");
                }
                if (activity.codeImage != null) {
                    // A fresh captcha image replaces the old one, to match the cleared codeInput.
                    activity.codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
                }
                activity.dismissProgress();
                break;
            case 203:
                XHTradeLoginActivity.showTimeoutDialog(activity);
                break;
            case 204:
                XHTradeLoginActivity.showConnectFailedDialog(activity);
                break;
        }
    }
}
