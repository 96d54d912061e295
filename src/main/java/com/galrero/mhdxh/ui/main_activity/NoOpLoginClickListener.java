/*
 * Click handler that holds the login activity. Its click does nothing, so a view can take clicks
 * with no action.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class NoOpLoginClickListener implements View.OnClickListener
{
     final XHTradeLoginActivity activity;

    NoOpLoginClickListener(final XHTradeLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
    }
}
