/*
 * Caches a report row's title, point and arrow views for reuse.
 */
package com.galrero.mhdxh.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final  class NewsReportHolder {
	TextView headView;
	ImageView pointView;
	ImageView navArrowView;
}
