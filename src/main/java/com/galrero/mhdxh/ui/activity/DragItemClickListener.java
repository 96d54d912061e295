/*
 * Moves a home edit row between the checked group and the rest when its add or delete icon is
 * tapped, using the adapter's dragCount as the boundary; each listener holds the position and
 * holder of the row it was bound to.
 */
package com.galrero.mhdxh.ui.activity;

import android.view.View;

import com.galrero.mhdxh.data.Category;

final class DragItemClickListener implements View.OnClickListener {
    final HomeEditAdapter adapter;
    private int position;
    private HomeDragViewHolder holder;

    public DragItemClickListener(HomeEditAdapter adapter, int position, HomeDragViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (view == holder.addButton) {// 添加删除
            if (adapter.items != null) {
                int count = adapter.getCount();
                if (position < count) {
                    Category item = (Category) adapter.getItem(position);
                    item.checked = true;
                    adapter.removeItem(position);
                    // Adding inserts at the old dragCount, the end of the checked group, then
                    // grows it: with dragCount 2 the item lands at index 2 and dragCount becomes
                    // 3.
                    adapter.addItem(item,adapter.dragCount);
                    adapter.dragCount++;
                }
            }
        } else if (view == holder.deleteButton) {
            if (adapter.items != null) {
                int count = adapter.getCount();
                if (position < count) {
                    Category item = (Category) adapter.getItem(position);
                    item.checked = false;
                    adapter.removeItem(position);
                    // Example: with dragCount 2, deleting the row at 0 removes it, drops dragCount
                    // to 1 and reinserts the item at index 2, one past the new boundary.
                    adapter.dragCount--;
                    adapter.addItem(item, adapter.dragCount + 1);
                }
            }
        }
    }
}
