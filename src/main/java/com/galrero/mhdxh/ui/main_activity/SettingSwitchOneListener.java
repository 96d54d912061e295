/*
 * Toggle listener that keeps the settings activity's xsbdgdjEnabled field and a stored boolean
 * preference equal to the switch state.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import com.galrero.mhdxh.net.AppSettings;

/**
 * Stores the switch state in the activity and persists it under "set_xsbdgdj".
 */
final class SettingSwitchOneListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingSwitchOneListener(SettingActivity paramSettingActivity) {
        this.activity = paramSettingActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if (paramBoolean) {
            this.activity.xsbdgdjEnabled = true;
        } else {
            this.activity.xsbdgdjEnabled = false;
        }
        AppSettings settings = AppSettings.getInstance();
        // The value stored is read back from the field just set, so both end up holding the
        // switch's new state.
        boolean enabled = this.activity.xsbdgdjEnabled;
        SharedPreferences.Editor editor = settings.getPreferences().edit();
        editor.putBoolean("set_xsbdgdj", enabled);
        // commit() writes synchronously, unlike apply().
        editor.commit();
    }
}
