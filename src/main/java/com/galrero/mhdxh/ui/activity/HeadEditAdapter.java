/*
 * List adapter over the ArrayList it receives, which HeadEditActivity passes as its items copy.
 * removeAt and insertAt change that list in place and call notifyDataSetChanged so the
 * DragSortListView redraws; the drop and remove listeners edit the order through them. Each row
 * inflates list_item_click_remove once, caches its views in a HeadEditViewHolder tag, and shows
 * only the ContractKey name.
 */
package com.galrero.mhdxh.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.ContractKey;

import java.util.ArrayList;

public final class HeadEditAdapter extends BaseAdapter {
	final HeadEditActivity activity;

	private Context context;

	private ArrayList items;

	public HeadEditAdapter(HeadEditActivity activity, Context context, ArrayList items) {
		super();
		this.activity = activity;

		this.context = context;

		// Kept by reference, so removals and insertions here are the same list
		// HeadEditActivity.items holds.
		this.items = items;
	}

	public final void removeAt(int i) {
		items.remove(i);

		notifyDataSetChanged();
	}

	public final void insertAt(ContractKey stock, int i) {
		items.add(i, stock);

		notifyDataSetChanged();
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
		// Ids are positions, so a row's id changes when it is moved.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		HeadEditViewHolder holder;

		ContractKey item = (ContractKey) getItem(position);

		// A row is inflated only when no recycled view is offered; a recycled view reuses the
		// holder stored in its tag.
		if (view == null) {
			holder = new HeadEditViewHolder(this);

			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_click_remove, null);

			holder.titleView = (TextView) view
					.findViewById(R.id.headEditActivity_text);
			holder.deleteView = (ImageView) view.findViewById(R.id.click_delete);
			holder.dragView = (ImageView) view.findViewById(R.id.drag_handle);

			view.setTag(holder);
		} else {
			holder = (HeadEditViewHolder) view.getTag();
		}

		// Set on every bind, including recycled rows.
		view.setBackgroundResource(R.color.white);

		holder.titleView.setText(item.name);
		return view;
	}
}
