/*
 * Reads the text typed into the default-volume dialog and parses it with DataUtils.parseIntSafe.
 * It then either saves the value to AppSettings and mirrors it in the setting screen's jyslText,
 * or warns with a toast.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;
import android.widget.Toast;

import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.DataUtils;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

final class DefaultVolumeConfirmListener implements View.OnClickListener
{
     final DefaultVolumeClickListener owner;
     final AlertDialogBuilder dialog;

    DefaultVolumeConfirmListener(final DefaultVolumeClickListener owner, final AlertDialogBuilder dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view)
    {
        String enterValue = dialog.inputEdit.getText().toString();
        // Parsing is left to parseIntSafe. Whatever number it yields for text such as "abc" then
        // goes through the same check below.
        int value = DataUtils.parseIntSafe(enterValue);
        // Only values above 0 are stored and shown. For example, "5" is saved and shown as "5",
        // while "0" or "-3" brings up a long toast.
        if(value > 0) {
            AppSettings.getInstance().setDefaultVolume(value);
            owner.activity.jyslText.setText(value + "");
        }
        else {
            Toast.makeText(owner.activity, "请输入大于0的数字", Toast.LENGTH_LONG).show();
        }
    }
}
