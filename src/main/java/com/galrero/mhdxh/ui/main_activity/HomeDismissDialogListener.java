/*
 * Button handler for a home-screen dialog. The tap only dismisses that dialog and changes no
 * settings or app state.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.DialogInterface;

final class HomeDismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final HomeActivity activity;

	HomeDismissDialogListener(HomeActivity homeactivity) {
		super();
		activity = homeactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
