/*
 * Logs out of trading. It detaches the app's trade handler and the connection's handler before
 * closing the connection, so the activity is unhooked first. It then marks the account logged out
 * and clears the current stock and the account data.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.view.View;

import com.galrero.mhdxh.data.ContractKey;

final class ExitClickListener implements View.OnClickListener
{
     final XHTradeLoginActivity activity;

    ExitClickListener(final XHTradeLoginActivity activity)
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
