/*
 * Mirrors a switch's checked state into activity.zdjgjsbjEnabled and stores it under the
 * preference key set_jdjsbjjg.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.galrero.mhdxh.net.AppSettings;

final class SettingJdListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;

	SettingJdListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
		if (paramBoolean) {
			activity.zdjgjsbjEnabled = true;
		} else {
			activity.zdjgjsbjEnabled = false;
		}
		
		AppSettings setting = AppSettings.getInstance();
		// The stored value is read back from the activity field, so the preference matches the
		// field after each change.
		boolean prefVal = activity.zdjgjsbjEnabled;
		SharedPreferences.Editor prefEd = setting.getPreferences().edit();
		prefEd.putBoolean("set_jdjsbjjg", prefVal);
		// commit writes synchronously, so the value is saved before the listener returns.
		prefEd.commit();
	}

}
