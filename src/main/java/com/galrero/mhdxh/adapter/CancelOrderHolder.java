/*
 * Caches the views of one cancel-order row. This includes the clickable header and the action area
 * that is shown only while the row is selected.
 */
package com.galrero.mhdxh.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CancelOrderHolder {
	final CancelOrderAdapter adapter;
	
	TextView contractName;
	TextView buySell;
	TextView openClose;
	TextView price;
	TextView remaining;
	
	LinearLayout cancelLayout;	
	TextView cancelButton;
	
	/**
	 * Made visible only for the selected row and hidden for all others.
	 */
	RelativeLayout itemLayout;
	
	View header;
	
	CancelOrderHolder(CancelOrderAdapter adapter) {
		this.adapter = adapter;
	}
}
