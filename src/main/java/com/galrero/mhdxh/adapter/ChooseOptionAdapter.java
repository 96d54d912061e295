/*
 * Lists ContractKey options by name and marks at most one of them, the one whose index equals
 * selectedPosition, with a dot image and saffron text. Callers store the index through
 * setSelectedPosition and then need the list to rebuild its rows, because getView reads
 * selectedPosition each time it builds a row. Every row is inflated fresh, so no marking carries
 * over from one row to another.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huatongby.mhdxh.R;
import com.galrero.market.tools.ColorPalette;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.view.AutoScaleTextView;

import java.util.List;

public final class ChooseOptionAdapter extends BaseAdapter {
    private Context context;
    private List items = null;
    /**
     * -1 matches no index, so nothing is marked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    /**
     * Each getView call reassigns this, so it refers to the image of the row built last.
     */
    ImageView checkImage;

    public ChooseOptionAdapter(Context context, List items) {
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

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.pop_choose_option_lv_item, null);
        AutoScaleTextView name = (AutoScaleTextView) v
                .findViewById(R.id.view_mydialog_item_text);// 内容
        v.findViewById(R.id.check_view);
        checkImage = (ImageView) v.findViewById(R.id.imag_chose);
        // Each list element must be a ContractKey, or this cast throws ClassCastException.
        ContractKey item = (ContractKey) items.get(position);
        name.setText(item.name);
        if (selectedPosition == position) {
            checkImage.setImageResource(R.drawable.yellow_point);
            name.setTextColor(ColorPalette.COLOR_SAFFRON);
        } else {
            // Alpha 0 hides the check image on rows that are not selected.
            checkImage.setAlpha(0);
        }

        return v;
    }

}
