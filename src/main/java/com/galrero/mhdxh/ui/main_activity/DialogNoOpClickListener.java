/*
 * Confirm-button handler for the login error dialog raised by LoginHandler. Its click does nothing
 * further.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class DialogNoOpClickListener implements View.OnClickListener
{
     final LoginHandler handler;

    DialogNoOpClickListener(final LoginHandler loginHandler)
    {
        handler = loginHandler;
    }

    @Override
    public final void onClick(final View view)
    {
    }
}
