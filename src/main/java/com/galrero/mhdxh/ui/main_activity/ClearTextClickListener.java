/*
 * Click handler that empties the login activity's codeInput field by setting its text to an empty
 * string.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener
{
     final XHTradeLoginActivity activity;

    ClearTextClickListener(final XHTradeLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        activity.codeInput.setText("");
    }
}
