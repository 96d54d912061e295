/*
 * Holds the title, delete and drag-handle views of one inflated row so HeadEditAdapter.getView can
 * rebind it without finding them again.
 */
package com.galrero.mhdxh.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class HeadEditViewHolder {

	final HeadEditAdapter adapter;

    HeadEditViewHolder(HeadEditAdapter adapter) {
        super();
        this.adapter = adapter;
	}
    
    TextView titleView;

    ImageView deleteView;

    ImageView dragView;
}
