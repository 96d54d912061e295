/*
 * Backs the draggable home edit list with a list of Category items and a dragCount boundary that
 * DragItemClickListener moves items across. removeItem and addItem change the shared list and at
 * once call notifyDataSetChanged, so each change redraws the rows and rebinds their listeners with
 * fresh positions. getView picks each row's controls from the item's id and checked flag and loads
 * its icon by drawable name.
 */
package com.galrero.mhdxh.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.Category;

import java.util.ArrayList;

/**
 * 拖动的ListView的整体适配器
 */
public final class HomeEditAdapter extends BaseAdapter {
    final HomeEditActivity activity;

    /**
     * Holds Category objects; getView and the click listener cast each item back to Category.
     */
    ArrayList items;
    private Context context;
    /**
     * Boundary index read and written by DragItemClickListener: checked items are inserted at this
     * index, and it is adjusted as items are added or removed.
     */
    public int dragCount;

    public HomeEditAdapter(HomeEditActivity editActivity, Context context, ArrayList items, int dragCount) {
        super();
        activity = editActivity;
        this.context = context;
        this.items = items;
        this.dragCount = dragCount;
    }

    public final void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public final void addItem(Category item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever rows are moved.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HomeDragViewHolder viewHolder;
        Category item = (Category) getItem(position);
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is kept as the view's tag; otherwise the tag holds the holder built earlier.
        if (convertView == null) {
            viewHolder = new HomeDragViewHolder(this);
            /*得到convertView*/
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home_drag, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.headEditActivity_text);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.click_delete);
            viewHolder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            viewHolder.marketIcon = (ImageView) convertView.findViewById(R.id.img_market_icon);
            viewHolder.addButton = (ImageView) convertView.findViewById(R.id.click_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeDragViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(item.name);
        // A row with an empty id shows only its name on a grey background, with all four
        // controls hidden.
        if (item.id.isEmpty()) {
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.dragHandle.setVisibility(View.GONE);
            viewHolder.marketIcon.setVisibility(View.GONE);
            viewHolder.addButton.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.color.demand_e5e5e5);
        } else {
            convertView.setBackgroundResource(R.color.white);
            // Checked rows offer delete and unchecked rows offer add; the drag handle and icon
            // show in both cases.
            if (item.checked) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.dragHandle.setVisibility(View.VISIBLE);
                viewHolder.marketIcon.setVisibility(View.VISIBLE);
                viewHolder.addButton.setVisibility(View.GONE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.dragHandle.setVisibility(View.VISIBLE);
                viewHolder.marketIcon.setVisibility(View.VISIBLE);
                viewHolder.addButton.setVisibility(View.VISIBLE);
            }
        }
        // New listeners are set on every bind, so a recycled row never keeps the position of the
        // item it showed before.
        viewHolder.addButton.setOnClickListener(new DragItemClickListener(this, position, viewHolder));
        viewHolder.deleteButton.setOnClickListener(new DragItemClickListener(this, position, viewHolder));
        // The icon is looked up by the item's normalImage as a drawable resource name in this
        // app's package.
        int markekresid = context.getResources().getIdentifier(item.normalImage, "drawable", context.getPackageName());
        viewHolder.marketIcon.setImageResource(markekresid);
        return convertView;
    }

}
