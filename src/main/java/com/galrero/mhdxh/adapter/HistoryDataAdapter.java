/*
 * Shows the rows of one FieldSet as six-column list items, with each column a quarter of the
 * screen width. The FieldSet works as a shared cursor: getItem and getView both call moveTo before
 * they read, so each read positions it first. Rows are recycled through a HistoryDataHolder kept
 * in the view's tag, so the view lookups and the width setup run only when a row is inflated.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.keyvalue.FieldSet;

/**
 * 功    能：历史数据-->数据适配器
*/
public final class HistoryDataAdapter extends BaseAdapter
{
    /**
     * Read once in the constructor, so column widths follow the screen size at construction time.
     */
    private DisplayMetrics metrics;

    private Context context;
    private FieldSet data = null;

    public HistoryDataAdapter(Context inContext, FieldSet inData)
    {
        context = inContext;
        data = inData;
        metrics = ValueFormatter.getDisplayMetrics(context);
    }

    @Override
    public int getCount()
    {
        // The row count comes from the FieldSet's count field, not from a list.
        return data.count;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the FieldSet itself, not a copy, so what the caller reads reflects whichever row
        // the last moveTo selected, including a moveTo made by a later getView.
        data.moveTo(position);
        return data;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HistoryDataHolder holder;
        if (convertView == null)
        {
            // Holds this adapter's monitor only while the holder and its row view are built.
            synchronized (this)
            {
                holder = new HistoryDataHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.hv_lscj_item_data, null);

                holder.column1 = (TextView) convertView.findViewById(R.id.hv_lscj_item1);
                ViewGroup.LayoutParams param1 = holder.column1.getLayoutParams();
                // Integer division, e.g. 1080 px gives 270 px per column; six such columns total
                // 1620 px, one and a half screen widths.
                param1.width = metrics.widthPixels / 4;
                holder.column1.setLayoutParams(param1);
                holder.column2 = (TextView) convertView.findViewById(R.id.hv_lscj_item2);
                ViewGroup.LayoutParams param2 = holder.column2.getLayoutParams();
                param2.width = metrics.widthPixels / 4;
                holder.column2.setLayoutParams(param2);
                holder.column3 = (TextView) convertView.findViewById(R.id.hv_lscj_item3);
                ViewGroup.LayoutParams param3 = holder.column3.getLayoutParams();
                param3.width = metrics.widthPixels / 4;
                holder.column3.setLayoutParams(param3);
                holder.column4 = (TextView) convertView.findViewById(R.id.hv_lscj_item4);
                ViewGroup.LayoutParams param4 = holder.column4.getLayoutParams();
                param4.width = metrics.widthPixels / 4;
                holder.column4.setLayoutParams(param4);
                holder.column5 = (TextView) convertView.findViewById(R.id.hv_lscj_item5);
                ViewGroup.LayoutParams param5 = holder.column5.getLayoutParams();
                param5.width = metrics.widthPixels / 4;
                holder.column5.setLayoutParams(param5);
                holder.column6 = (TextView) convertView.findViewById(R.id.hv_lscj_item6);
                ViewGroup.LayoutParams param6 = holder.column6.getLayoutParams();
                param6.width = metrics.widthPixels / 4;
                holder.column6.setLayoutParams(param6);

                // Tagging the holder lets the else branch reuse the looked-up views without
                // calling findViewById again.
                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (HistoryDataHolder) convertView.getTag();
        }

        // A position at or past count skips binding, so the reused view keeps whatever text it
        // already had.
        if (position < getCount())
        {
            data.moveTo(position);
            // Each column reads one fixed numeric field key from the current row as a string, and
            // the order of these keys sets the column order.
            String column1 = data.getString(64);
            holder.column1.setText(column1);
            String column2 = data.getString(270);
            holder.column2.setText(column2);
            String column3 = data.getString(114);
            holder.column3.setText(column3);
            String column4 = data.getString(113);
            holder.column4.setText(column4);
            String column5 = data.getString(173);
            holder.column5.setText(column5);
            String column6 = data.getString(116);
            holder.column6.setText(column6);
        }
        return convertView;
    }
}
