/*
 * Click listener that closes the AboutActivity it was built with by calling its finish().
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class AboutFinishListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutFinishListener(AboutActivity activityV) {
		activity = activityV;
	}

	@Override
	public final void onClick(View paramView) {
		activity.finish();
	}

}
