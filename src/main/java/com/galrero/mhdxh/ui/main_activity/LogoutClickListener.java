/*
 * Button handler for the alert shown when trade data fails to initialise. It tears down the trade
 * session held by the fragment's application object and sends the user back to MainTabActivity.
 * The handler reaches the fragment through the message handler's owner.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.galrero.mhdxh.app.ActivityStack;

final class LogoutClickListener implements View.OnClickListener {
    final TradeMessageHandler owner;

    LogoutClickListener(TradeMessageHandler handler) {
        owner = handler;
    }

    @Override
    public final void onClick(View v) {
        // Clears contract, trade handler, markets, current stock and trade account, and marks the
        // user logged out before returning to the main tabs.
        owner.owner.setSelectedContract(null);
        owner.owner.app.setTradeHandler((Handler) null);
        owner.owner.app.reloadMarkets();
        owner.owner.app.tradeConnection.close();

        owner.owner.app.setCurrentStock(null);
        owner.owner.app.tradeAccount.reset();

        owner.owner.app.tradeAccount.loggedIn = false;
        Intent intent = new Intent();
        // When a main tab activity is already on the stack, its tab is switched before the intent
        // starts. When none exists, only the intent runs.
        MainTabActivity mainActivity = ActivityStack.getInstance().getMainTabActivity();
        if (mainActivity != null)
            mainActivity.setCurrentTab(4);
        intent.setClass(owner.owner.getActivity(), MainTabActivity.class);
        owner.owner.startActivity(intent);
    }
}
