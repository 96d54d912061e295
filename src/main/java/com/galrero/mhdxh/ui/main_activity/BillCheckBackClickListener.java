/*
 * Click listener that ends the trade session kept in the app object, then leaves the bill check
 * screen for MainTabActivity and finishes it.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;
import com.galrero.mhdxh.app.ActivityStack;

final class BillCheckBackClickListener implements View.OnClickListener {
    final XHBillCheckActivity activity;

    BillCheckBackClickListener(XHBillCheckActivity paramXHBillCheckActivity) {
        this.activity = paramXHBillCheckActivity;
    }

    // Clears the trade session and returns to the main tab screen.
    @Override
    public final void onClick(View paramView) {
        this.activity.app.setTradeHandler(null);
        this.activity.app.tradeConnection.setHandler(null);
        // Closing comes after the handler reset, so the connection has no handler set while it
        // closes.
        this.activity.app.tradeConnection.close();
        this.activity.app.tradeAccount.loggedIn = false;
        this.activity.app.setCurrentStock(null);
        this.activity.app.tradeAccount.reset();
        Intent intent = new Intent();
        ActivityStack.getInstance();
        MainTabActivity localObject = ActivityStack.getMainTabActivity();
        // Tab 4 is set only on a main tab activity already on the stack; otherwise MainTabActivity
        // starts with no tab chosen here.
        if (localObject != null) {
            localObject.setCurrentTab(4);
        }
        intent.setClass(this.activity, MainTabActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
