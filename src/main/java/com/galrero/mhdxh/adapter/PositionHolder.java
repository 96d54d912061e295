package com.galrero.mhdxh.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one position row and keeps the PositionListAdapter it was created for.
 */
final class PositionHolder {
	/** 对外部类PositionListAdapter的引用 */
	final PositionListAdapter adapter;
	LinearLayout reverseLayout;
	
	TextView contractName;
	TextView longShort;
	TextView averagePrice;
	TextView available;
	TextView floatingProfit;
	
	View header;
	TextView reverseButton;
	RelativeLayout itemLayout;
	
	PositionHolder(PositionListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
