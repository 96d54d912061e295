package com.galrero.mhdxh.ui.main_activity;

import android.content.DialogInterface;

import com.galrero.mhdxh.net.AppSettings;

final class MyStockConfirmDialogListener implements android.content.DialogInterface.OnClickListener {

	final MyStockActivity activity;

	MyStockConfirmDialogListener(MyStockActivity mystockactivity) {
		super();
		activity = mystockactivity;
	}

	/**
	 * Stores minVersion as the stored version, so needsUpdate() no longer asks for this version.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		AppSettings.getInstance().setStoredVersion(activity.app.minVersion);
		dialoginterface.dismiss();
	}
}
