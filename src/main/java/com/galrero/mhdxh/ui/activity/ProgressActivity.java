/*
 * Adds one loading dialog to BaseActivity. showProgress closes a dialog that is showing and then
 * builds a cancelable one from list_loading, or reshows an existing hidden one. closeProgress
 * cancels, dismisses and clears a showing dialog, and onDestroy calls it before the activity is
 * destroyed.
 */
package com.galrero.mhdxh.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.huatongby.mhdxh.R;

public class ProgressActivity extends BaseActivity {
	public Dialog progressDialog;

	public Context context;

	public final void showProgress() {
		// Only a showing dialog is cleared here; one the user cancelled stays non-null and is
		// shown again.
		closeProgress();
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.list_loading);
			progressDialog.setCancelable(true);
		}

		progressDialog.show();

	}

	public final void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onDestroy() {
		closeProgress();
		super.onDestroy();
	}
}
