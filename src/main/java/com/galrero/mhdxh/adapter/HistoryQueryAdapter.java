/*
 * Binds each row of a FieldSet to a nine-column list item, with every column a quarter of the
 * screen width. The FieldSet is a shared cursor: getItem and getView move it to the position
 * before use, and getItem hands back the FieldSet itself. Row views are recycled, with a
 * HistoryQueryHolder stored in the tag, so the lookups and width setup run only when a row is
 * first inflated. The structure matches HistoryDataAdapter; only the layout, view ids, column
 * count and field keys differ.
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
 * 
 * 功    能：历史委托-->数据适配器
 */
public final class HistoryQueryAdapter extends BaseAdapter
{
    /**
     * Captured once in the constructor, so the columns keep the widths from that moment.
     */
    private DisplayMetrics metrics;

    private Context context;
    private FieldSet data = null;

    public HistoryQueryAdapter(Context inContext, FieldSet inData)
    {
        context = inContext;
        data = inData;
        metrics = ValueFormatter.getDisplayMetrics(context);
    }

    @Override
    public int getCount()
    {
        // The row count is taken from the FieldSet's count field.
        return data.count;
    }

    @Override
    public Object getItem(int position)
    {
        // No copy is made: the caller gets the shared FieldSet, which shows this row only until
        // the next moveTo, for example one made when getView binds another row.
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
        HistoryQueryHolder holder;
        if (convertView == null)
        {
            // This adapter's monitor is held only while a new row and its holder are built.
            synchronized (this)
            {
                holder = new HistoryQueryHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root means the layout's own root LayoutParams are not
                // applied; the child columns still carry theirs, which the width code below edits.
                convertView = inflater.inflate(R.layout.hv_lswt_item_data, null);

                holder.column1 = (TextView) convertView.findViewById(R.id.hv_lscx_item1);
                ViewGroup.LayoutParams param1 = holder.column1.getLayoutParams();
                // Integer division: a 1080 px wide screen gives 270 px per column, so nine columns
                // need 2430 px, about 2.25 screen widths.
                param1.width = metrics.widthPixels / 4;
                holder.column1.setLayoutParams(param1);
                holder.column2 = (TextView) convertView.findViewById(R.id.hv_lscx_item2);
                ViewGroup.LayoutParams param2 = holder.column2.getLayoutParams();
                param2.width = metrics.widthPixels / 4;
                holder.column2.setLayoutParams(param2);
                holder.column3 = (TextView) convertView.findViewById(R.id.hv_lscx_item3);
                ViewGroup.LayoutParams param3 = holder.column3.getLayoutParams();
                param3.width = metrics.widthPixels / 4;
                holder.column3.setLayoutParams(param3);
                holder.column4 = (TextView) convertView.findViewById(R.id.hv_lscx_item4);
                ViewGroup.LayoutParams param4 = holder.column4.getLayoutParams();
                param4.width = metrics.widthPixels / 4;
                holder.column4.setLayoutParams(param4);
                holder.column5 = (TextView) convertView.findViewById(R.id.hv_lscx_item5);
                ViewGroup.LayoutParams param5 = holder.column5.getLayoutParams();
                param5.width = metrics.widthPixels / 4;
                holder.column5.setLayoutParams(param5);
                holder.column6 = (TextView) convertView.findViewById(R.id.hv_lscx_item6);
                ViewGroup.LayoutParams param6 = holder.column6.getLayoutParams();
                param6.width = metrics.widthPixels / 4;
                holder.column6.setLayoutParams(param6);
                holder.column7 = (TextView) convertView.findViewById(R.id.hv_lscx_item7);
                ViewGroup.LayoutParams param7 = holder.column7.getLayoutParams();
                param7.width = metrics.widthPixels / 4;
                holder.column7.setLayoutParams(param7);
                holder.column8 = (TextView) convertView.findViewById(R.id.hv_lscx_item8);
                ViewGroup.LayoutParams param8 = holder.column8.getLayoutParams();
                param8.width = metrics.widthPixels / 4;
                holder.column8.setLayoutParams(param8);
                holder.column9 = (TextView) convertView.findViewById(R.id.hv_lscx_item9);
                ViewGroup.LayoutParams param9 = holder.column9.getLayoutParams();
                param9.width = metrics.widthPixels / 4;
                holder.column9.setLayoutParams(param9);

                // The stored holder is what the else branch reads back when the view is reused.
                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (HistoryQueryHolder) convertView.getTag();
        }

        // Positions at or beyond count are not bound, so a reused view keeps its earlier text.
        if (position < getCount())
        {
            data.moveTo(position);

            // Each column shows the string value of one fixed field key of the current row;
            // reordering these calls reorders the columns.
            String column1 = data.getString(64);
            holder.column1.setText(column1);
            String column2 = data.getString(157);
            holder.column2.setText(column2);
            String column3 = data.getString(252);
            holder.column3.setText(column3);
            String column4 = data.getString(129);
            holder.column4.setText(column4);
            String column5 = data.getString(130);
            holder.column5.setText(column5);
            String column6 = data.getString(113);
            holder.column6.setText(column6);
            String column7 = data.getString(158);
            holder.column7.setText(column7);
            String column8 = data.getString(160);
            holder.column8.setText(column8);
            String column9 = data.getString(159);
            holder.column9.setText(column9);

        }
        return convertView;
    }
}
