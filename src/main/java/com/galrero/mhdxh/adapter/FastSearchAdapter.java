/*
 * Supplies list rows for search results, each showing a SearchResult's name and code. One of two
 * icons is shown, chosen by whether the app's watch list already holds that code and market. Rows
 * are inflated once and then reused through a FastSearchHolder stored as the view tag. Both icons
 * get a fresh FastSearchClickListener bound to the row position each time a row is filled.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.SearchResult;

import java.util.ArrayList;

public final class FastSearchAdapter extends BaseAdapter implements Filterable {
	/**
	 * Raw list whose elements getView casts to SearchResult, so any other element type fails when
	 * its row is drawn.
	 */
	ArrayList items;
	private LayoutInflater inflater;
	MyApp app;
	Context context;

	public FastSearchAdapter(MyApp app, Context context, ArrayList items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.app= app;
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
		FastSearchHolder holder;

		// when first time to inflate it
		if (convertView == null) {
			synchronized (this) {
				holder = new FastSearchHolder(this);
				convertView = inflater.inflate(R.layout.fast_search_listview_item, null);

				holder.addMinusButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus_del);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_fast_search_item_name);
				holder.codeView = (TextView) convertView.findViewById(R.id.tv_fast_search_item_code);
				convertView.setTag(holder);
			}

		} else {
			// have inflated, so we can reuse the allocated views
			holder = (FastSearchHolder) convertView.getTag();
		}

		SearchResult stockEntry = (SearchResult) items.get(position);

		holder.nameView.setText(stockEntry.name);
		holder.codeView.setText(stockEntry.code);

		// The check runs on every bind, so a recycled row never keeps the icon state of the result
		// it showed before.
		if (!app.containsStock(stockEntry.code, stockEntry.marketId)) { 	//自选股中没有该证券
			holder.addMinusButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.INVISIBLE);
		} else {		//已选自有股
			holder.addMinusButton.setVisibility(View.INVISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		}

		// New listeners replace the previous ones on each bind, so a reused view acts on its
		// current position rather than the one it was first built for.
		holder.addMinusButton.setOnClickListener(new FastSearchClickListener(this, position, holder));
		holder.deleteButton.setOnClickListener(new FastSearchClickListener(this, position, holder));

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

}
