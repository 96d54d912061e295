/*
 * Keeps a market row's name view so reused rows skip the lookup.
 */
package com.galrero.mhdxh.adapter;

import android.widget.TextView;

// 市场列表数据项
final class MarketHolder {

	final MarketAdapter adapter;
	TextView marketNameView;

	MarketHolder(MarketAdapter adapter) {
		this.adapter = adapter;
	}
}
