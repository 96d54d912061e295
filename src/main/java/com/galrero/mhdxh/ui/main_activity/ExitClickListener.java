package com.galrero.mhdxh.ui.main_activity;

import android.os.Handler;
import android.view.View;

import com.galrero.mhdxh.data.ContractKey;

/**
 * Same steps as the logout listener. Handlers are detached, the service is closed, loggedIn is set
 * false, the current contract is cleared and the account is reset.
 */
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
        activity.app8.setTradeHandler((Handler)null);
        activity.app8.marketLoader.setHandler(null);
        activity.app8.marketLoader.close();
        activity.app8.marketGroup.loggedIn = false;
        activity.app8.setCurrentStock((ContractKey)null);
        activity.app8.marketGroup.reset();
    }
}
