/*
 * Toggle listener that mirrors the switch into the settings activity's switch2Enabled field and a
 * stored boolean preference.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import com.galrero.mhdxh.net.AppSettings;

 /* Stores the switch state in the activity and persists it under "set_qdsfmrjrzx". */
  final class SettingSwitchTwoListener implements CompoundButton.OnCheckedChangeListener{
    final SettingActivity activity;
    SettingSwitchTwoListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.switch2Enabled = true;
        } else {
            activity.switch2Enabled = false;
        }
        AppSettings settings = AppSettings.getInstance();
        // Reading the field after setting it keeps the stored value equal to the switch's new
        // state.
        boolean enabled = activity.switch2Enabled;
        SharedPreferences.Editor editor = settings.getPreferences().edit();
        editor.putBoolean("set_qdsfmrjrzx", enabled);
        // commit() writes the change synchronously before returning.
        editor.commit();
    }
}
