package com.galrero.mhdxh.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cached views of one option row, stored as the row tag. OptionClickListener compares the clicked
 * view against the layouts and icons here.
 */
final class OptionRowHolder {
	final OptionListAdapter adapter;
	LinearLayout rowLayout;
	LinearLayout contentLayout;
	ImageView addMinusButton;
	ImageView deleteButton;
	TextView column1;
	TextView column2;
	TextView column3;
	TextView column4;
	TextView column5;
	TextView column6;
	TextView column7;
	TextView column8;
	TextView column9;
	TextView column10;
	TextView column11;

	OptionRowHolder(OptionListAdapter adapter) {
		this.adapter = adapter;
	}
}
