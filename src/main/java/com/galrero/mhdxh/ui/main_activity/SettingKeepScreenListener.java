/*
 * Applies a switch change to the settings screen's own window at once and persists it under the
 * preference key set_yxpmzdjrxm.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.galrero.mhdxh.net.AppSettings;

final class SettingKeepScreenListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;

	SettingKeepScreenListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
		// Mirrors the switch into switch3Enabled and toggles the window flag FLAG_KEEP_SCREEN_ON
		// right away: cleared when checked, added when unchecked.
		if (paramBoolean) {
			activity.switch3Enabled = true;
			// Only this activity's window is changed by these calls; other screens keep their own
			// window flags.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.switch3Enabled = false;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		AppSettings setting = AppSettings.getInstance();
		boolean prefVal = activity.switch3Enabled;
		SharedPreferences.Editor localEditor = setting.getPreferences().edit();
		localEditor.putBoolean("set_yxpmzdjrxm", prefVal);
		// commit writes synchronously; the stored boolean is the same value just put into
		// switch3Enabled.
		localEditor.commit();
	}
	
}
