/*
 * Cancel handler of the warning dialog. It only unchecks xdwxqrSwitch; the flag and AppSettings
 * are not touched here.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class UncheckOnCancelListener implements View.OnClickListener
{
     final ConfirmCheckedChangeListener listener;

    UncheckOnCancelListener(final ConfirmCheckedChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view)
    {
        listener.activity.xdwxqrSwitch.setChecked(false);
    }
}
