package com.galrero.mhdxh.ui.activity;

import com.galrero.mhdxh.dslv.RemoveListener;

final class HomeEditRemoveListener implements RemoveListener {

    HomeEditRemoveListener(HomeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void remove(int which) {
        // Removes the item without changing its shown flag; a shown item moves the boundary.
        if (which < activity.adapter.dragCount) {
            activity.adapter.dragCount--;
        }
        activity.adapter.removeItem(which);

    }

    final HomeEditActivity activity;
}
