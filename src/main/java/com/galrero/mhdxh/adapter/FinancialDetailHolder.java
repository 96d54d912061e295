/*
 * Caches the name and price views of one FinancialDetailAdapter row.
 */
package com.galrero.mhdxh.adapter;

import android.widget.TextView;

final class FinancialDetailHolder {
	final FinancialDetailAdapter adapter;
	
	TextView name;
	TextView price;
	
	FinancialDetailHolder(FinancialDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
