/*
 * Deletes the entry at the reported position from HeadEditAdapter's list; the watchlist changes
 * only when HeadEditActivity saves.
 */
package com.galrero.mhdxh.ui.activity;

import com.galrero.mhdxh.dslv.RemoveListener;

final class HeadEditRemoveListener implements RemoveListener {

    HeadEditRemoveListener(HeadEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void remove(int which) {
        activity.adapter.removeAt(which);

    }

    final HeadEditActivity activity;
}
