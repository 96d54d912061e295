package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galrero.mhdxh.app.MyApp;

/**
 * "下载更新" of the update dialog on the home and watchlist tabs.
 */
final class HomeDownloadDialogListener implements android.content.DialogInterface.OnClickListener {

	final Activity activity;

	HomeDownloadDialogListener(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Opens the new package's URL (softversion.ini [base] path) for download.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		MyApp app = (MyApp) activity.getApplication();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.softPath)));
	}
}
