/*
 * Caches the row views that HomeEditAdapter finds once per inflated row and stores as the row's
 * tag, so recycled rows skip findViewById.
 */
package com.galrero.mhdxh.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * listView布局及操作控件集合
 */
final class HomeDragViewHolder {
    final HomeEditAdapter owner;
    TextView titleView;
    ImageView deleteButton;
    ImageView dragHandle;
    ImageView marketIcon;
    ImageView addButton;

    HomeDragViewHolder(HomeEditAdapter adapter) {
        super();
        owner = adapter;
    }
}
