/*
 * Moves a Category within HomeEditActivity's adapter. It uses dragCount as the boundary between
 * checked items, which come before it, and unchecked ones, updating an item's checked flag and the
 * count when the item crosses that boundary.
 */
package com.galrero.mhdxh.ui.activity;

import com.galrero.mhdxh.data.Category;
import com.galrero.mhdxh.dslv.DropListener;

final class HomeEditDropListener implements DropListener {
    HomeEditDropListener(HomeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void drop(int from, int to) {
        if (from != to) {
            Category item = (Category) activity.adapter.getItem(from);
            // Example: with dragCount 3, a checked item dragged from 1 to 4 becomes unchecked,
            // dragCount drops to 2, and the item is then moved.
            if ((to >= activity.adapter.dragCount) && item.checked) {
                item.checked = false;
                activity.adapter.dragCount--;
            } else if ((to <= activity.adapter.dragCount) && (!item.checked)) {
                item.checked = true;
                activity.adapter.dragCount++;
            }else if(from==activity.adapter.dragCount){
            	return;
            }
            activity.adapter.removeItem(from);
            activity.adapter.addItem(item, to);
        }
    }

    final HomeEditActivity activity;
}
