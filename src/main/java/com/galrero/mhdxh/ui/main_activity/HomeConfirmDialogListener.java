package com.galrero.mhdxh.ui.main_activity;

import android.content.DialogInterface;

import com.galrero.mhdxh.net.AppSettings;

final class HomeConfirmDialogListener implements android.content.DialogInterface.OnClickListener {

	final HomeActivity activity;

	HomeConfirmDialogListener(HomeActivity homeactivity) {
		super();
		activity = homeactivity;
	}

	/**
	 * Stores minVersion as the stored version, so needsUpdate() no longer asks for this version.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		AppSettings.getInstance().setStoredVersion(activity.app.minVersion);
		dialoginterface.dismiss();
	}
}
