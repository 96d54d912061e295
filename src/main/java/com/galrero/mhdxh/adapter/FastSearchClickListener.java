/*
 * Handles clicks for one search row, bound to that row's position and holder. It reads the
 * SearchResult at that position from the adapter's items. It compares the clicked view with the
 * holder's two icons to decide what to do: add a ContractKey to the app's watchlist, or find the
 * matching entry and remove it. On success it swaps which icon is visible and shows a toast.
 */
package com.galrero.mhdxh.adapter;

import android.view.View;
import android.widget.Toast;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.SearchResult;

/**
 * Adds a search row to the watchlist or removes it from there, by the icon that was clicked.
 */
final class FastSearchClickListener implements View.OnClickListener {
	final FastSearchAdapter adapter;
	private int position;
	/**
	 * Clicks are matched by identity against this holder's icons, so the listener must be built
	 * with the holder of its own row.
	 */
	private FastSearchHolder holder;

	FastSearchClickListener(FastSearchAdapter adapter, int position, FastSearchHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		SearchResult item = (SearchResult) adapter.items.get(position);
		if (v == holder.addMinusButton) {
			// 0 means added, -1 already present, -2 limit reached.
			int nResult = adapter.app.addMyStock(new ContractKey(item.marketId, item.code, item.type, item.name));
			// The icons swap only on success; the other results just show a toast.
			if (nResult == 0) {
				holder.addMinusButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				Toast.makeText(adapter.context, "添加到自选股", Toast.LENGTH_SHORT).show();
			} else if (nResult == -1) {
				Toast.makeText(adapter.context, "自选股已存在！", Toast.LENGTH_SHORT).show();
			} else if (nResult == -2) {
				Toast.makeText(adapter.context, "自选股超过最大限制！", Toast.LENGTH_SHORT).show();
			}
		} else if (v == holder.deleteButton) {
			int index = -1;
			for (int i = 0; i < adapter.app.getMyStocks().size(); i++) {
				ContractKey stock = (ContractKey) adapter.app.getMyStocks().get(i);
				// An entry matches by market id and by code ignoring case; type and name are not
				// compared, and the first match wins.
				if (item.code.equalsIgnoreCase(stock.code) && item.marketId == stock.marketId) {
					index = i;
					break;
				}
			}

			// index stays -1 when no entry matches, and that value goes to removeMyStock as is.
			adapter.app.removeMyStock(index);

			// The icons swap and the toast shows whether or not an entry was found.
			holder.addMinusButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.INVISIBLE);
			Toast.makeText(adapter.context, "该自选股已删除！", Toast.LENGTH_SHORT).show();
		}
	}
}
