/*
 * Click handler for the close control on the more-messages screen. The tap finishes that activity.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class HomeMesgMoreCloseListener implements View.OnClickListener {
	final HomeMesgMoreActivity activity;

	HomeMesgMoreCloseListener(HomeMesgMoreActivity homemesgmoreactivity) {
		super();
		activity = homemesgmoreactivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
