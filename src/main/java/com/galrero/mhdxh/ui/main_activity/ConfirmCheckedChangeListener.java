/*
 * Guards the switch that turns off order confirmation. Turning it on only opens a non-cancelable
 * warning dialog, and ConfirmEnableListener or UncheckOnCancelListener then apply or revert the
 * choice. Turning it off clears the flag and the saved setting at once.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.widget.CompoundButton;

import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

final class ConfirmCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
     final XHTradeSettingActivity activity;

    ConfirmCheckedChangeListener(final XHTradeSettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        if (isChecked) {
            final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
            dialog.builder().setTitle("警告").setMessage("打开此功能后，下单时将没有确认提示，请谨慎使用")
                .setNotCancelable().disableOutsideCancel()
                .setPositiveButton("确认", new ConfirmEnableListener(this))
                .setNegativeButton("取消", new UncheckOnCancelListener(this)).show();
        }
        else {
            // The activity field and AppSettings are cleared together, so the screen state and the
            // stored value stay in step.
            activity.xdwxqrChecked = false;
            AppSettings.getInstance().setSkipOrderConfirm(false);
        }
    }
}
