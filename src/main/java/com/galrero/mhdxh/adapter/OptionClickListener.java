/*
 * Handles taps on one option row and stays bound to a row position and its holder. Tapping the row
 * or its content copies the adapter's list into the app cache and opens the detail screen for that
 * entry. The add icon adds the entry to the app's watch list and swaps the icons on success. The
 * delete icon finds the entry by code and market and removes it.
 */
package com.galrero.mhdxh.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;

final class OptionClickListener implements android.view.View.OnClickListener {
	final OptionListAdapter adapter;
	private int position;
	private OptionRowHolder holder;

	public OptionClickListener(OptionListAdapter optionListAdapter, int position, OptionRowHolder holder) {
		this.adapter = optionListAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		if (v == holder.rowLayout || v == holder.contentLayout) {
			StockEntry stock = (StockEntry) adapter.items.get(position);

			// The detail screen gets the whole current list in cachedList and the index in
			// STOCKINDEX, and selectedStock is set before startActivity.
			adapter.app.cachedList.clear();
			adapter.app.cachedList.addAll(adapter.items);
			Intent intent = new Intent();
			intent.putExtra("STOCKINDEX", position);
			intent.setClass(adapter.context, XianHuoDetailActivity.class);
			XianHuoDetailActivity.selectedStock = new ContractKey(stock.marketId, stock.code, stock.type, stock.name);
			adapter.app.setCurrentStock(XianHuoDetailActivity.selectedStock);
			adapter.context.startActivity(intent);
		} else if (v == holder.addMinusButton) {
			ContractKey sEntry = new ContractKey(((StockEntry) adapter.items.get(position)).marketId, ((StockEntry) adapter.items.get(position)).code, ((StockEntry) adapter.items.get(position)).type, ((StockEntry) adapter.items.get(position)).name);

			// Any return code other than 0, -1 or -2 changes no icon and shows no message.
			int nResult = adapter.app.addMyStock(sEntry);
			if (nResult == 0) { // 添加自选股成功
				holder.addMinusButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				Toast.makeText(adapter.context, "添加到自选股", Toast.LENGTH_SHORT).show();
			} else if (nResult == -1) { // 自选股已存在
				Toast.makeText(adapter.context, "自选股已存在！", Toast.LENGTH_SHORT).show();
			} else if (nResult == -2) { // 自选股超过最大限制
				Toast.makeText(adapter.context, "自选股超过最大限制！", Toast.LENGTH_SHORT).show();
			}

		} else if (v == holder.deleteButton) {
			// Matches the code ignoring case and the marketId exactly. If nothing matches, index
			// stays -1 and is still passed to removeMyStock.
			int nSize = adapter.app.getMyStocks().size();
			int index = -1;
			for (int i = 0; i < nSize; i++) {
				if (((StockEntry) adapter.items.get(position)).code.equalsIgnoreCase(((ContractKey) adapter.app.getMyStocks().get(i)).code) && ((StockEntry) adapter.items.get(position)).marketId == ((ContractKey) adapter.app.getMyStocks().get(i)).marketId) {
					index = i;
					break;
				}
			}

			adapter.app.removeMyStock(index);

			holder.addMinusButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.INVISIBLE);

			Toast.makeText(adapter.context, "该自选股已删除！", Toast.LENGTH_SHORT).show();
		}
	}
}
