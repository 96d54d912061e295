/*
 * Button handler for a dialog on the my-stock screen. The tap only dismisses that dialog and
 * leaves settings and app state untouched.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.DialogInterface;

final class MyStockDismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final MyStockActivity activity;

	MyStockDismissDialogListener(MyStockActivity mystockactivity) {
		super();
		activity = mystockactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
