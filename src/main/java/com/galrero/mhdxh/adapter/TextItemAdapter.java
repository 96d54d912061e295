/*
 * Lists Category names as labels, each a quarter of the screen wide, and highlights the label at
 * selectedPosition with a bottom drawable and orange text.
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
import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.data.Category;

import java.util.List;

public final class TextItemAdapter extends BaseAdapter {
    private Context context;// 上下文
    private List items = null;
    /**
     * Starts at 0, so the first item is highlighted until setSelectedPosition picks another.
     */
    private int selectedPosition = 0;
    private DisplayMetrics metrics;

    public TextItemAdapter(Context context, List list) {
        super();
        this.items = list;
        this.context = context;
        metrics = ValueFormatter.getDisplayMetrics(context);
    }

    public final void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and each branch below sets the text colour and
        // drawables itself.
        View v = LayoutInflater.from(context).inflate(R.layout.view_hlv_item,
                null);
        TextView name = (TextView) v.findViewById(R.id.hlv_tv);// 内容
        Category item = (Category) items.get(position);

        ViewGroup.LayoutParams param = name.getLayoutParams();
        // Writes straight into the TextView's own LayoutParams object; for a 1080 px screen the
        // width becomes 270 px.
        param.width = metrics.widthPixels * 1 / 4;
        name.setText(item.name);
        if (position == selectedPosition) {
            Drawable left = context.getResources().getDrawable(R.drawable.xh_img41_down_line_yellow);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // minimum size first; with unset bounds nothing would be drawn.
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            name.setCompoundDrawables(null, null, null, left);
            name.setTextColor(ColorPalette.COLOR_ORANGE_LIGHT);
        } else {
            // Clearing the drawables here keeps unselected labels without the bottom drawable.
            name.setCompoundDrawables(null, null, null, null);
            name.setTextColor(ColorPalette.COLOR_NEAR_BLACK);
        }
        return v;
    }

}
