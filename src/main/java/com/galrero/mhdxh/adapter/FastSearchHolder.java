/*
 * Caches one search row's views so a reused row skips the view lookups; it also keeps a link to
 * its adapter.
 */
package com.galrero.mhdxh.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FastSearchHolder {
	final FastSearchAdapter adapter;
	TextView nameView;
	TextView codeView;
	ImageView addMinusButton;
	ImageView deleteButton;

	FastSearchHolder(FastSearchAdapter adapter) {
		this.adapter = adapter;
	}
}
