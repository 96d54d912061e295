/*
 * Caches the nine column views and the background header of one entrusted-order row for
 * EntrustOrderAdapter.
 */
package com.galrero.mhdxh.adapter;

import android.view.View;
import android.widget.TextView;

final class EntrustOrderHolder {
	final EntrustOrderAdapter adapter;
	
	TextView contractName;
	TextView status;
	TextView buySell;
	TextView openClose;
	TextView orderPrice;
	TextView orderQty;
	TextView dealQty;
	TextView cancelButton;
	TextView orderTime;
	View header;
	
	EntrustOrderHolder(EntrustOrderAdapter adapter) {
		this.adapter = adapter;
	}
}
