/*
 * Builds the market list rows, where each Category shows its name with an icon found by drawable
 * name at bind time. Row views are inflated once and reused through a MarketHolder tag. Both the
 * row and its name view are disabled on every bind.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.Category;

import java.util.ArrayList;

/**
 * 市场列表适配器
 */
public final class MarketAdapter extends BaseAdapter {
    /**
     * Elements are cast to Category in getView.
     */
    private ArrayList items;
    private LayoutInflater inflater;
    private Context context;

    public MarketAdapter(Context context, ArrayList items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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
    public final View getView(int position, View convertView, ViewGroup parent) {
        MarketHolder holder;

        if (convertView == null) {
            synchronized (this) {
                holder = new MarketHolder(this);

                convertView = inflater.inflate(R.layout.list_item_home_fixed, null);

                holder.marketNameView = (TextView) convertView.findViewById(R.id.tv_market_name);

                convertView.setTag(holder);
            }
        } else {
            // have inflated, so we can reuse the allocated views
            holder = (MarketHolder) convertView.getTag();
        }

        // Set on every bind, so the row is disabled whether it was just inflated or reused.
        convertView.setEnabled(false);

        Category category = (Category) items.get(position);
        // The icon is found by resource name at run time. normalImage must name a drawable in this
        // package, because getIdentifier returns 0 when none matches and getDrawable(0) throws.
        int iconId = context.getResources().getIdentifier(category.normalImage, "drawable", context.getPackageName());

        holder.marketNameView.setText(category.name);
        holder.marketNameView.setEnabled(false);

        Drawable img = context.getResources().getDrawable(iconId);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
        // minimum width and height.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        holder.marketNameView.setCompoundDrawables(img, null, null, null);
        // Puts 45 pixels between the left icon and the name text.
        holder.marketNameView.setCompoundDrawablePadding(45);
        return convertView;
    }

}
