package com.galrero.mhdxh.ui.trade_activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;

/**
 * Confirm of the session dialogs (202/203/204) of the history screens: ends the trade session and
 * goes back to the main tab screen on tab 4.
 */
final class SessionExitListener implements View.OnClickListener {
    final Activity activity;

    SessionExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MyApp app = (MyApp) activity.getApplication();
        app.setTradeHandler(null);
        app.tradeConnection.setHandler(null);
        app.tradeConnection.close();
        app.tradeAccount.loggedIn = false;
        app.setCurrentStock(null);
        app.tradeAccount.reset();
        MainTabActivity mainTab = ActivityStack.getMainTabActivity();
        if (mainTab != null) {
            mainTab.setCurrentTab(4);
        }
        activity.startActivity(new Intent(activity, MainTabActivity.class));
        activity.finish();
    }
}
