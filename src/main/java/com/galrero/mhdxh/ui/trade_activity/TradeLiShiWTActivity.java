/*
 * Order history screen: requests function 6016, fills records from the trade account's history
 * orders and shows them with HistoryQueryAdapter.
 */
package com.galrero.mhdxh.ui.trade_activity;

import android.widget.BaseAdapter;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.HistoryQueryAdapter;

/**
 * 历史委托: the order history (6016), nine columns.
 */
public class TradeLiShiWTActivity extends TradeHistoryActivity {
	public TradeLiShiWTActivity() {
		super(6016, R.layout.trade_lswt_activity, R.id.lswt_header, R.id.lswt_listview);
	}

	@Override
	BaseAdapter createAdapter() {
		return new HistoryQueryAdapter(this, records);
	}

	@Override
	void copyRecords() {
		// Runs only after the handler has accepted a 6016 reply.
		app.tradeAccount.getHistoryOrders(records);
	}
}
