/*
 * Supplies rows for a horizontally scrollable quote table of StockEntry items. Each new row
 * registers its scroll view with the hosting BaseActivity and sizes its first column to 27% of the
 * screen width and the other ten columns to 20%. Rows are then reused through an OptionRowHolder
 * tag. On each bind the adapter fills a fresh QuoteData from the app's optionDataStore, writes the
 * name and eight formatted fields, hides the last two columns and shows the add or delete icon by
 * watch-list membership. It also attaches OptionClickListener instances that read items, context
 * and app from this adapter.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.ui.activity.BaseActivity;
import com.galrero.mhdxh.view.CHScrollView;

import java.util.List;

public final class OptionListAdapter extends BaseAdapter {
	/**
	 * Package-visible so OptionClickListener can read entries and copy them to the app cache;
	 * elements must be StockEntry.
	 */
	List items;
	Context context;
	/**
	 * Nothing in this class sets it false, so getView takes the membership branch for the icons.
	 */
	private boolean showButtons = true;
	private LayoutInflater inflater;
	MyApp app;
    private BaseActivity activity;
    private DisplayMetrics metrics;
	private int selectedPosition = -1;			// 选中位置

	public OptionListAdapter(MyApp a, Context context, List items) {
		this.items = items;
		this.showButtons = true;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.metrics = ValueFormatter.getDisplayMetrics(context);
		this.app = a;
        // The context must be a BaseActivity or this cast throws ClassCastException; getView uses
        // it to register each row's scroll view.
        this.activity = ((BaseActivity)context);
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		OptionRowHolder holder;

		// when first time to inflate it
		if (convertView == null) {
			synchronized (this) {
				holder = new OptionRowHolder(this);

				convertView = inflater.inflate(R.layout.item_optionlist, null);

				CHScrollView hscroll = (CHScrollView) convertView.findViewById(R.id.item_scroll);
				// Each newly inflated row's horizontal scroller is handed to the activity once,
				// and reused rows are not registered again.
				activity.onScrollViewAttached(hscroll);
                
				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);
				holder.addMinusButton = (ImageView) convertView.findViewById(R.id.item_add_minus);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_add_minus_del);

				holder.column1 = (TextView) convertView.findViewById(R.id.item1);
				ViewGroup.LayoutParams layout_p = holder.column1.getLayoutParams();
				// Widths are integer percentages of the screen width; on a 1080-pixel screen
				// column1 is 1080*27/100 = 291 pixels.
				layout_p.width = metrics.widthPixels * 27 / 100;
				holder.column1.setLayoutParams(layout_p);

				holder.column2 = (TextView) convertView.findViewById(R.id.item2);
				layout_p = holder.column2.getLayoutParams();
				// Columns 2 to 11 each get 20%, or 216 pixels on that screen, so the columns
				// together are wider than the screen.
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column2.setLayoutParams(layout_p);

				holder.column3 = (TextView) convertView.findViewById(R.id.item3);
				layout_p = holder.column3.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column3.setLayoutParams(layout_p);

				holder.column4 = (TextView) convertView.findViewById(R.id.item4);
				layout_p = holder.column4.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column4.setLayoutParams(layout_p);

				holder.column5 = (TextView) convertView.findViewById(R.id.item5);
				layout_p = holder.column5.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column5.setLayoutParams(layout_p);

				holder.column6 = (TextView) convertView.findViewById(R.id.item6);
				layout_p = holder.column6.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column6.setLayoutParams(layout_p);
				
				holder.column7 = (TextView) convertView.findViewById(R.id.item7);
				layout_p = holder.column7.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column7.setLayoutParams(layout_p);
				
				holder.column8 = (TextView) convertView.findViewById(R.id.item8);
				layout_p = holder.column8.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column8.setLayoutParams(layout_p);
				
				holder.column9 = (TextView) convertView.findViewById(R.id.item9);
				layout_p = holder.column9.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column9.setLayoutParams(layout_p);
				
				holder.column10 = (TextView) convertView.findViewById(R.id.item10);
				layout_p = holder.column10.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column10.setLayoutParams(layout_p);
				
				holder.column11 = (TextView) convertView.findViewById(R.id.item11);
				layout_p = holder.column11.getLayoutParams();
				layout_p.width = metrics.widthPixels * 20 / 100;
				holder.column11.setLayoutParams(layout_p);
				convertView.setTag(holder);
			}

		} else {
			// have inflated, so we can reuse the allocated views
			holder = (OptionRowHolder) convertView.getTag();
		}

		StockEntry stockEntry = (StockEntry) items.get(position);

		QuoteData quotedata = new QuoteData();
		// A fresh QuoteData per bind keeps values from carrying over between rows; it is filled
		// from the shared store by this entry's market and code.
		app.optionDataStore.fillQuote(quotedata, stockEntry.marketId, stockEntry.code, false);

		// 合约名称
		holder.column1.setText(stockEntry.name.replaceAll(" ", ""));

		// quote columns, each shown by its field id
		holder.column2.setText(ValueFormatter.formatField(quotedata, 5).replaceAll(" ", ""));
		// ASCII spaces are removed from the name and from column 2's text. Columns 2, 3 and 6 all
		// take their color from field 5, columns 4 and 5 use their own fields, and columns 7 to 9
		// keep the layout's color.
		holder.column2.setTextColor(ValueFormatter.getSignColor(quotedata, 5));

		holder.column3.setText(ValueFormatter.formatField(quotedata, 17));
		holder.column3.setTextColor(ValueFormatter.getSignColor(quotedata, 5));

		holder.column4.setText(ValueFormatter.formatField(quotedata, 72));
		holder.column4.setTextColor(ValueFormatter.getSignColor(quotedata, 72));

		holder.column5.setText(ValueFormatter.formatField(quotedata, 73));
		holder.column5.setTextColor(ValueFormatter.getSignColor(quotedata, 73));

		holder.column6.setText(ValueFormatter.formatField(quotedata, 24));
		holder.column6.setTextColor(ValueFormatter.getSignColor(quotedata, 5));

		holder.column7.setText(ValueFormatter.formatField(quotedata, 6));

		holder.column8.setText(ValueFormatter.formatField(quotedata, 3));

		holder.column9.setText(ValueFormatter.formatField(quotedata, 4));
		
		// Columns 10 and 11 are sized at inflation but hidden on every bind, so they take no
		// space.
		holder.column11.setVisibility(View.GONE);
		holder.column10.setVisibility(View.GONE);

		if (showButtons) {
			// Membership is checked with the code and market from the filled quote, not from the
			// StockEntry.
			if (!app.containsStock(quotedata.quote.code, quotedata.quote.marketId)) { // 自选股中没有该证券
				holder.addMinusButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			} else { // 已选自有股
				holder.addMinusButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
		} else {
			holder.addMinusButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}

		// New listeners on each bind replace those left from the row's earlier position, so taps
		// on a reused row act on its current position.
		holder.rowLayout.setOnClickListener(new OptionClickListener(this, position, holder));
		holder.contentLayout.setOnClickListener(new OptionClickListener(this, position, holder));
		holder.addMinusButton.setOnClickListener(new OptionClickListener(this, position, holder));
		holder.deleteButton.setOnClickListener(new OptionClickListener(this, position, holder));

		return convertView;
	}

}
