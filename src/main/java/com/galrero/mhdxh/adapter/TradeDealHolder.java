/*
 * Caches the six column views and the background header of one TradeDealAdapter row.
 */
package com.galrero.mhdxh.adapter;

import android.view.View;
import android.widget.TextView;

final class TradeDealHolder {
	/** 外部的类*/
	final TradeDealAdapter adapter;
	
	TextView contractName;
	TextView buySell;
	TextView openClose;
	TextView dealPrice;
	TextView dealQty;
	TextView dealTime;
	
	View header;
	
	TradeDealHolder(TradeDealAdapter adapter) {
		this.adapter = adapter;
	}
}
