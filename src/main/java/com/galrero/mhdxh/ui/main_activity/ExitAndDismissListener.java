/*
 * Ends the trade session of a XianHuoDetailActivity when clicked and sends the user back to the
 * main tab screen. The click detaches the trade handler from the app and from the connection,
 * closes the connection, marks the account logged out, clears the current stock and resets the
 * account. It then dismisses each trade dialog, popup and alert that exists, selects tab 4 when a
 * main tab activity is in ActivityStack, and starts MainTabActivity.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;

import com.galrero.mhdxh.app.ActivityStack;

final class ExitAndDismissListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        activity.app.setTradeHandler(null);
        activity.app.tradeConnection.setHandler(null);
        activity.app.tradeConnection.close();
        activity.app.tradeAccount.loggedIn = false;
        activity.app.setCurrentStock(null);
        activity.app.tradeAccount.reset();

        // Any of these dialogs may not exist yet, so each is dismissed only when non-null.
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

        if (activity.chengjiaoPopup != null) {
            activity.chengjiaoPopup.dismiss();
        }

        if (activity.alertDialog != null) {
            activity.alertDialog.dismiss();
        }

        Intent intent = new Intent();
        MainTabActivity mainTabActivity = ActivityStack.getInstance().getMainTabActivity();

        // With no main tab activity in the stack no tab is preselected, but the intent still
        // starts MainTabActivity.
        if (mainTabActivity != null) {
            mainTabActivity.setCurrentTab(4);
        }

        intent.setClass(activity, MainTabActivity.class);
        activity.startActivity(intent);
    }

    final XianHuoDetailActivity activity;

    ExitAndDismissListener(XianHuoDetailActivity xianHuoDetailActivity) {
        activity = xianHuoDetailActivity;
    }
}
