/*
 * Positive-button handler of the warning dialog. Only here is skipping order confirmation switched
 * on, by setting the activity's xdwxqrChecked flag and the AppSettings value together.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

import com.galrero.mhdxh.net.AppSettings;

final class ConfirmEnableListener implements View.OnClickListener
{
     final ConfirmCheckedChangeListener listener;

    ConfirmEnableListener(final ConfirmCheckedChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view)
    {
        listener.activity.xdwxqrChecked = true;
        AppSettings.getInstance().setSkipOrderConfirm(true);
    }
}
