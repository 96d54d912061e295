/*
 * Deal history screen: requests function 6017, fills records from the trade account's history
 * deals and shows them with HistoryDataAdapter.
 */
package com.galrero.mhdxh.ui.trade_activity;

import android.widget.BaseAdapter;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.HistoryDataAdapter;

/**
 * 历史成交: the deal history (6017), six columns.
 */
public class TradeLiShiCJActivity extends TradeHistoryActivity {
	public TradeLiShiCJActivity() {
		super(6017, R.layout.trade_lscj_activity, R.id.lscj_header, R.id.lscj_listview);
	}

	@Override
	BaseAdapter createAdapter() {
		return new HistoryDataAdapter(this, records);
	}

	@Override
	void copyRecords() {
		// Runs only after the handler has accepted a 6017 reply.
		app.tradeAccount.getHistoryDeals(records);
	}
}
