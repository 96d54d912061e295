/*
 * Trade fragment click handler whose onClick is left empty, so clicks have no effect.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class PlaceholderClickListener implements View.OnClickListener {
    final TradeFragment owner;

    PlaceholderClickListener(TradeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
    }
}
