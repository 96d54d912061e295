/*
 * Click listener on XianHuoDetailActivity that ends the trade session and returns to the main tab
 * screen, selecting tab 4 when a main tab activity is in ActivityStack. It detaches the handler,
 * closes the trade connection, marks the account logged out, clears the current stock, resets the
 * account and dismisses the trade fragment's confirm dialog and keypad popups. The activity's
 * chengjiao popup and alert dialog are not touched.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;

import com.galrero.mhdxh.app.ActivityStack;

final class ExitToMainTabListener implements View.OnClickListener {

    final XianHuoDetailActivity activity;

    ExitToMainTabListener(XianHuoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.app.setTradeHandler(null);
        activity.app.tradeConnection.setHandler(null);
        activity.app.tradeConnection.close();
        activity.app.tradeAccount.loggedIn = false;
        activity.app.setCurrentStock(null);
        activity.app.tradeAccount.reset();

        if (activity.tradeFragment != null) {
            if (activity.tradeFragment.confirmDialog != null) {
                activity.tradeFragment.confirmDialog.dismiss();
            }

            if (activity.tradeFragment.keyboardPopup != null) {
                activity.tradeFragment.keyboardPopup.dismiss();
            }

            if (activity.tradeFragment.priceKeypad != null) {
                activity.tradeFragment.priceKeypad.dismiss();
            }
        }

        Intent intent = new Intent();
        MainTabActivity mainTabActivity = ActivityStack.getInstance().getMainTabActivity();

        if (mainTabActivity != null) {
            mainTabActivity.setCurrentTab(4);
        }

        intent.setClass(activity, MainTabActivity.class);
        activity.startActivity(intent);
    }
}
