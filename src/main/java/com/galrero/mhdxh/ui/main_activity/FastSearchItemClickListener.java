/*
 * Opens the detail screen for a tapped search result. The result is added to history and the app's
 * cachedList is emptied. A ContractKey built from the result is stored both in
 * XianHuoDetailActivity.selectedStock and as the app's current stock.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.SearchResult;

final class FastSearchItemClickListener implements AdapterView.OnItemClickListener
{
     final FastSearchActivity activity;

    FastSearchItemClickListener(final FastSearchActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
    {
        final SearchResult item = (SearchResult) activity.searchResults.get(position);
        activity.addHistory(item);
        activity.app.cachedList.clear();
        final Intent intent = new Intent();
        intent.setClass(activity, XianHuoDetailActivity.class);
        // selectedStock is set before startActivity, so it already holds the new contract when the
        // screen is launched.
        XianHuoDetailActivity.selectedStock = new ContractKey(item.marketId, item.code, item.type, item.name);
        activity.app.setCurrentStock(XianHuoDetailActivity.selectedStock);
        activity.startActivity(intent);
    }
}
