package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.view.View;

import com.galrero.mhdxh.data.ContractKey;

/**
 * Logs out of trading. Both handlers are detached before the service is closed. Afterwards
 * loggedIn is false, the current contract is null, and the account data is reset.
 */
final class LogoutClickListener2 implements View.OnClickListener
{
     final XHTradeLoginActivity activity;

    LogoutClickListener2(final XHTradeLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        activity.app8.setTradeHandler((Handler)null);
        activity.app8.marketLoader.setHandler(null);
        activity.app8.marketLoader.close();
        activity.app8.marketGroup.loggedIn = false;
        activity.app8.setCurrentStock((ContractKey)null);
        activity.app8.marketGroup.reset();
    }
}
