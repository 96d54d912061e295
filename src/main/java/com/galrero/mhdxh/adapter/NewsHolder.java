/*
 * Caches a news row's headline and time views for row reuse.
 */
package com.galrero.mhdxh.adapter;

import android.widget.TextView;

public final  class NewsHolder {
	TextView headView;
	TextView timeView;
}
