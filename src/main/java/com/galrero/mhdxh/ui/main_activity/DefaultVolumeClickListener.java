/*
 * Opens a non-cancelable input dialog that asks for the default trade volume. The confirm button
 * hands the dialog to DefaultVolumeConfirmListener, which reads and saves the typed value; cancel
 * changes nothing.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

import com.galrero.mhdxh.widget.AlertDialogBuilder;

final class DefaultVolumeClickListener implements View.OnClickListener
{
     final XHTradeSettingActivity activity;

    DefaultVolumeClickListener(final XHTradeSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.builder();
        dialog.setTitle("提示");
        dialog.setMessage("请输入默认交易加量数");
        dialog.showInput = true;
        // The input is set to empty so the field starts blank each time the dialog opens.
        dialog.inputEdit.setText("");
        dialog.setNotCancelable();
        dialog.disableOutsideCancel();
        dialog.setPositiveButton("确认", new DefaultVolumeConfirmListener(this, dialog));
        dialog.setNegativeButton("取消", new DefaultVolumeCancelListener(this));
        dialog.show();
    }
}
