/*
 * Row holder caching the single label view of TextListAdapter rows.
 */
package com.galrero.mhdxh.adapter;

import android.widget.TextView;

final class TextViewHolder {
    TextView label;

    TextViewHolder() {
    }

}
