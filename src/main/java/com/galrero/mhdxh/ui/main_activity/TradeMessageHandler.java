/*
 * Routes trade messages to the fragment by message code. Codes 210, 213 and 214 go to
 * TradeFragment static helpers together with the message. Code 1000 closes the loading dialog.
 * Code 1001 closes it and shows a non-cancelable alert whose button logs the user out through
 * LogoutClickListener.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.os.Message;

import com.galrero.mhdxh.widget.AlertDialogBuilder;

final class TradeMessageHandler extends Handler {
    final TradeFragment owner;

    TradeMessageHandler(TradeFragment tradeFragment) {
        super();
        owner = tradeFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 210:
                TradeFragment.confirmCancelOrder(owner, message);
                break;
            case 213:
                TradeFragment.showQuickReverse(owner, message);
                break;
            case 214:
                TradeFragment.onHoldingSelected(owner, message);
                break;
            case 1000:
                owner.dismissLoadingDialog();
                break;
            case 1001:
                owner.dismissLoadingDialog();
                (new AlertDialogBuilder(owner.hostActivity)).builder()
                        .setTitle("提示").setMessage("初始化可交易数据失败,重新登录").setNotCancelable()
                        .disableOutsideCancel()
                        .setPositiveButton("确定", new LogoutClickListener(this)).show();
                break;
        }

        // Runs for every message, whether or not one of the cases above handled it.
        super.handleMessage(message);
    }
}
