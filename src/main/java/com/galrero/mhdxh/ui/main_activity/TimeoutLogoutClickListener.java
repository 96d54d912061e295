/*
 * Runs the same logout steps as the exit button. It clears the app's trade handler and the
 * connection's handler, closes the connection, marks the account logged out, clears the current
 * stock and resets the account.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.view.View;

import com.galrero.mhdxh.data.ContractKey;

final class TimeoutLogoutClickListener implements View.OnClickListener
{
     final XHTradeLoginActivity activity;

    TimeoutLogoutClickListener(final XHTradeLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        activity.app.setTradeHandler((Handler)null);
        activity.app.tradeConnection.setHandler(null);
        activity.app.tradeConnection.close();
        activity.app.tradeAccount.loggedIn = false;
        activity.app.setCurrentStock((ContractKey)null);
        activity.app.tradeAccount.reset();
    }
}
