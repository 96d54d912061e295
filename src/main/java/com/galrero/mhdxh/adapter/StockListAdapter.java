/*
 * Builds the rows of a stock quote list. For each StockEntry, a fresh QuoteData is filled from the
 * app's option data store, formatted into nine columns and coloured by field sign. A new row is
 * inflated once, has its scroll view handed to the hosting activity, is recorded in the holders
 * list and is tagged with a StockRowHolder; recycled rows reuse that holder. Every bind attaches
 * fresh RowClickListeners carrying the current position, and these read items, app and context
 * from this adapter when tapped.
 */
package com.galrero.mhdxh.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.view.CHScrollView;

import java.util.ArrayList;
import java.util.List;

public final class StockListAdapter extends BaseAdapter
        {
    /**
     * RowClickListener reads this list directly and copies it into the app cache on a tap.
     */
    List items;
    private LayoutInflater inflater;
    private BaseActivity activity;// 上下文
    private DisplayMetrics metrics;

    /**
     * Overwritten on every getView call, so it refers to the row holder bound last.
     */
    private StockRowHolder holder = null;

    Context context;
    MyApp app;
    /**
     * Grows by one holder each time a row is inflated and is never trimmed here, so it lists every
     * row view this adapter has created.
     */
    public List holders = new ArrayList();

    /**
     * The context must be a BaseActivity, because it is cast both to Activity for the application
     * object and to BaseActivity; any other context throws ClassCastException here.
     */
    public StockListAdapter(Context context, List list)
    {
        super();
        this.items = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.metrics = ValueFormatter.getDisplayMetrics(context);
        app = (MyApp) ((Activity) context).getApplication();
        activity = (BaseActivity) context;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The adapter's monitor is held while the row view is inflated and its holder is
            // filled, and the holders list is added to inside the same block.
            synchronized (this)
            {
                holder = new StockRowHolder(this);

                convertView = inflater.inflate(R.layout.custom_listview_item,
                        null);
                CHScrollView item_scroll = (CHScrollView) convertView.findViewById(R.id.item_scroll);
                // Each newly inflated row's scroll view is handed to the activity once; recycled
                // rows skip this call.
                activity.onScrollViewAttached(item_scroll);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);
                holder.blockLayout= (LinearLayout) convertView.findViewById(R.id.rlayout_block_mystock);
                holder.scrollView = item_scroll;

                holder.column1 = (TextView) convertView.findViewById(R.id.item1);
                ViewGroup.LayoutParams param1 = holder.column1
                        .getLayoutParams();
                // Multiplying before dividing keeps integer precision: 1080 px gives 1080*27/100 =
                // 291 px, whereas 27/100 on its own would be 0.
                param1.width = metrics.widthPixels * 27 / 100;
                holder.column1.setLayoutParams(param1);
                holder.column2 = (TextView) convertView.findViewById(R.id.item2);
                ViewGroup.LayoutParams param2 = holder.column2
                        .getLayoutParams();
                // Every other column uses 9/40 of the width: 1080*9/40 = 243 px, so the nine
                // columns total 291 + 8*243 = 2235 px, about twice the screen width.
                param2.width = metrics.widthPixels * 9 / 40;
                holder.column2.setLayoutParams(param2);
                holder.column3 = (TextView) convertView.findViewById(R.id.item3);
                ViewGroup.LayoutParams param3 = holder.column3
                        .getLayoutParams();
                param3.width = metrics.widthPixels * 9 / 40;
                holder.column3.setLayoutParams(param3);
                holder.column4 = (TextView) convertView.findViewById(R.id.item4);
                ViewGroup.LayoutParams param4 = holder.column4
                        .getLayoutParams();
                param4.width = metrics.widthPixels * 9 / 40;
                holder.column4.setLayoutParams(param4);
                holder.column5 = (TextView) convertView.findViewById(R.id.item5);
                ViewGroup.LayoutParams param5 = holder.column5
                        .getLayoutParams();
                param5.width = metrics.widthPixels * 9 / 40;
                holder.column5.setLayoutParams(param5);
                holder.column6 = (TextView) convertView.findViewById(R.id.item6);
                ViewGroup.LayoutParams param6 = holder.column6
                        .getLayoutParams();
                param6.width = metrics.widthPixels * 9 / 40;
                holder.column6.setLayoutParams(param6);
                holder.column7 = (TextView) convertView.findViewById(R.id.item7);
                ViewGroup.LayoutParams param7 = holder.column7
                        .getLayoutParams();
                param7.width = metrics.widthPixels * 9 / 40;
                holder.column7.setLayoutParams(param7);

                holder.column8 = (TextView) convertView.findViewById(R.id.item8);
                ViewGroup.LayoutParams param8 = holder.column8
                        .getLayoutParams();
                param8.width = metrics.widthPixels * 9 / 40;
                holder.column8.setLayoutParams(param8);
                holder.column9 = (TextView) convertView.findViewById(R.id.item9);
                ViewGroup.LayoutParams param9 = holder.column9
                        .getLayoutParams();
                param9.width = metrics.widthPixels * 9 / 40;
                holder.column9.setLayoutParams(param9);
                convertView.setTag(holder);
                // The holder is added only on inflation, so a recycled view does not add a second
                // entry.
                holders.add(holder);

            }
        }
        else
        {
            holder = (StockRowHolder) convertView.getTag();
        }

        StockEntry entry = (StockEntry) items.get(position);
        // A new QuoteData is filled on every bind, so no quote values carry over from the row this
        // view showed before.
        QuoteData quoteData = new QuoteData();

        app.optionDataStore.fillQuote(quoteData, entry.marketId,
                entry.code, false);

        // replaceAll takes a regular expression; a single space matches literally, so every space
        // in the name is removed.
        String column1 = entry.name.replaceAll(" ", "");
        holder.column1.setText(column1);
        String column2 = ValueFormatter.formatField(quoteData,
                5).replaceAll(" ", "");
        holder.column2.setText(column2);
        // The second, third and sixth columns all take their colour from the sign of field 5,
        // while the fourth and fifth use their own fields.
        holder.column2.setTextColor(ValueFormatter.getSignColor(quoteData,
                5));

        String column3 = ValueFormatter.formatField(quoteData,
                17);
        holder.column3.setText(column3);
        holder.column3.setTextColor(ValueFormatter.getSignColor(quoteData,
                5));

        String column4 = ValueFormatter.formatField(quoteData,
                72);
        holder.column4.setText(column4);
        holder.column4.setTextColor(ValueFormatter.getSignColor(quoteData,
                72));

        String column5 = ValueFormatter.formatField(quoteData,
                73);
        holder.column5.setText(column5);
        holder.column5.setTextColor(ValueFormatter.getSignColor(quoteData,
                73));
        String column6 = ValueFormatter.formatField(quoteData,
                24);
        holder.column6.setText(column6);
        holder.column6.setTextColor(ValueFormatter.getSignColor(quoteData,
                5));
        // Columns seven to nine get no colour call, so they keep the colour set in the layout.
        String column7 = ValueFormatter.formatField(quoteData,
                6);
        holder.column7.setText(column7);
        String column8 = ValueFormatter.formatField(quoteData,
                3);
        holder.column8.setText(column8);
        String column9 = ValueFormatter.formatField(quoteData,
                4);
        holder.column9.setText(column9);

        //跳转到详情页面
        holder.rootLayout.setOnClickListener(new RowClickListener(this, position, holder));
        // New listeners are created on every bind, so a recycled row's taps use the position bound
        // last, not the one it was inflated for.
        holder.contentLayout.setOnClickListener(new RowClickListener(this, position, holder));
        holder.blockLayout.setOnClickListener(new RowClickListener(this, position, holder));

        return convertView;
    }

}
