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
	 * Saves the app config through AppSettings first, so it is stored before the dialog closes.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		AppSettings.getInstance().save(activity.app4.config);
		dialoginterface.dismiss();
	}
}
