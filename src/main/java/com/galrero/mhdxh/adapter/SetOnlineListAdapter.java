/*
 * Lists plain strings and marks the entry at selectedPosition with a background image. A new row
 * is inflated on every getView call, so marks never carry over from one row to another.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;

import java.util.List;

public final class SetOnlineListAdapter extends BaseAdapter {
    private Context context = null;
    private List items = null;
    /**
     * -1 matches no row, so nothing is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    ImageView checkImage;


    /**
     * The arguments come as list then context, the reverse of ChooseOptionAdapter's order.
     */
    public SetOnlineListAdapter(List items, Context context) {
        super();
        this.items = items;
        this.context = context;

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
        View v = View.inflate(context, R.layout.set_online_listview_item,null);
        TextView time = (TextView) v
                .findViewById(R.id.time);// 内容
        checkImage = (ImageView) v.findViewById(R.id.imag_chose);
        // Each element must be a String, or the cast throws ClassCastException.
        String item = (String) items.get(position);
        time.setText(item);
        // The selected row gets its image as a background, while unselected rows set the image
        // alpha to 0.
        if (selectedPosition == position)
            checkImage.setBackgroundResource(R.drawable.yellow_save_img);
        else
            checkImage.setAlpha(0);

        return v;
    }

}
