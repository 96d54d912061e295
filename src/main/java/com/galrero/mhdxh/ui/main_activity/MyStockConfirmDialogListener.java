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
	 * Persists the app config through AppSettings, so it is stored before the dialog goes away.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		AppSettings.getInstance().save(activity.app6.config);
		dialoginterface.dismiss();
	}
}
