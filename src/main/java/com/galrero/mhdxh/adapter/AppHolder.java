/*
 * Gives quick access to the activity's application object, cast to MyApp when constructed.
 */
package com.galrero.mhdxh.adapter;

import android.app.Activity;

import com.galrero.mhdxh.app.MyApp;

public final class AppHolder {

	public MyApp app;

	public AppHolder(Activity activity) {
		app = (MyApp) activity.getApplication();
	}

}
