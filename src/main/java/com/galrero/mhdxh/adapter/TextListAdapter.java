/*
 * Binds a List of InstrumentInfo to single-label rows, each a quarter of the screen wide and
 * showing the instrument's name. The row at selectedPosition is marked with an underline drawable
 * and orange text; all other rows are drawn plain in near-black. A caller changes selectedPosition
 * or items and is then responsible for refreshing the list.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.model.InstrumentInfo;
import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.ValueFormatter;

import java.util.List;

/**
 * Adapter for horizontal header list view
 */
public final class TextListAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first item is highlighted until a caller changes the selection.
     */
    private int selectedPosition = 0;
    /**
     * Read once in the constructor; a later change of screen width is not picked up.
     */
    private DisplayMetrics mSysMetrics;

    public TextListAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
        mSysMetrics = ValueFormatter.getDisplayMetrics(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Null or empty lists are ignored, so the previous items stay shown rather than the list going
     * blank.
     */
    public final void setItems(List list) {
        if (list != null && !list.isEmpty()) {
            items = list;
        }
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
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup arg2) {
        TextViewHolder holder;
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = inflater.inflate(R.layout.view_hlv_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.hlv_tv);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }

        // The width is computed each bind from the stored metrics: 1080 pixels gives 270.
        holder.label.getLayoutParams().width = mSysMetrics.widthPixels * 1 / 4;

        // Every element must be an InstrumentInfo, or this cast throws ClassCastException.
        InstrumentInfo contract = (InstrumentInfo) items.get(position);
        holder.label.setText(contract.name);

        if (position == selectedPosition) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.xh_img41_down_line_yellow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.label.setCompoundDrawables(null, null, null, drawable);
            holder.label.setTextColor(ColorPalette.COLOR_ORANGE_LIGHT);
        } else {
            // Clearing the drawables matters because a recycled view may still carry the underline
            // from a selected row.
            holder.label.setCompoundDrawables(null, null, null, null);
            holder.label.setTextColor(ColorPalette.COLOR_NEAR_BLACK);
        }
        return convertView;
    }

}
