/*
 * Positive-button listener of the trade-connection-failed alert that XianHuoDetailHandler shows
 * when a code 180 reply with status 1 arrives on the trade page while the account is not logged
 * in. Reaching the activity through the handler, it detaches and closes the trade connection,
 * marks the account logged out, clears the current stock, resets the account and dismisses the
 * trade fragment's confirm dialog and keypad popups. It then starts MainTabActivity, first
 * selecting tab 4 on the main tab activity if ActivityStack holds one.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;

import com.galrero.mhdxh.app.ActivityStack;

final class TradeLoginExitListener implements View.OnClickListener {

    final XianHuoDetailHandler handler;

    TradeLoginExitListener(XianHuoDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        handler.activity.app.setTradeHandler(null);
        handler.activity.app.tradeConnection.setHandler(null);
        handler.activity.app.tradeConnection.close();
        handler.activity.app.tradeAccount.loggedIn = false;
        handler.activity.app.setCurrentStock(null);
        handler.activity.app.tradeAccount.reset();

        if (handler.activity.tradeFragment != null) {
            if (handler.activity.tradeFragment.confirmDialog != null) {
                handler.activity.tradeFragment.confirmDialog.dismiss();
            }

            if (handler.activity.tradeFragment.keyboardPopup != null) {
                handler.activity.tradeFragment.keyboardPopup.dismiss();
            }

            if (handler.activity.tradeFragment.priceKeypad != null) {
                handler.activity.tradeFragment.priceKeypad.dismiss();
            }
        }

        Intent intent = new Intent();
        MainTabActivity mainTabActivity = ActivityStack.getInstance().getMainTabActivity();

        if (mainTabActivity != null) {
            mainTabActivity.setCurrentTab(4);
        }

        intent.setClass(handler.activity, MainTabActivity.class);
        handler.activity.startActivity(intent);
    }
}
