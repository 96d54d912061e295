/*
 * Opens the detail screen for a tapped search-history row. The row's SearchResult becomes a
 * ContractKey, which is stored both in XianHuoDetailActivity.selectedStock and as the app's
 * current stock.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.SearchResult;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final FastSearchActivity activity;

	HistoryItemClickListener(FastSearchActivity fastsearchactivity) {
		super();
		activity = fastsearchactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		SearchResult searchresult = (SearchResult)activity.historyList.get(i);
		activity.app.cachedList.clear();
		Intent intent = new Intent();
		intent.setClass(activity, XianHuoDetailActivity.class);
		// The key is set before startActivity, so it is already in place when the detail screen
		// starts.
		XianHuoDetailActivity.selectedStock = new ContractKey(searchresult.marketId, searchresult.code, searchresult.type, searchresult.name);
		activity.app.setCurrentStock(XianHuoDetailActivity.selectedStock);
		activity.startActivity(intent);
	}
}
