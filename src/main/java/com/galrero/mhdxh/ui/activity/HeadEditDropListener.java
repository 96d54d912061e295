/*
 * Moves a dragged watchlist entry in HeadEditAdapter by removing it at from and inserting it at
 * to.
 */
package com.galrero.mhdxh.ui.activity;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.dslv.DropListener;

final class HeadEditDropListener implements DropListener {
    HeadEditDropListener(HeadEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void drop(int from, int to) {
        // Removal comes first, so to indexes the shortened list; e.g. from 0 to 2 in [A,B,C] gives
        // [B,C] then [B,C,A].
        if (from != to) {
            ContractKey item = (ContractKey) activity.adapter.getItem(from);
            activity.adapter.removeAt(from);
            activity.adapter.insertAt(item, to);
        }
    }

    final HeadEditActivity activity;
}
