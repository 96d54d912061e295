/*
 * Toggle listener that keeps the settings activity's cjhbEnabled field and a stored boolean
 * preference equal to the switch state.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import com.galrero.mhdxh.net.AppSettings;

/* Stores the switch state in the activity and persists it under "set_cjhbzdtx". */
final    class SettingCjhbListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingCjhbListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.cjhbEnabled = true;
        } else {
            activity.cjhbEnabled = false;
        }
        AppSettings settings = AppSettings.getInstance();
        // The field is set first and read back here, so the field and the preference always
        // receive the same value.
        boolean enabled = this.activity.cjhbEnabled;
        SharedPreferences.Editor editor = settings.getPreferences().edit();
        editor.putBoolean("set_cjhbzdtx", enabled);
        // commit() writes synchronously before returning.
        editor.commit();
    }
}
