/*
 * Builds one row per CashField record in the list. The price is read from the account's fund
 * response, which is refilled into the adapter's own FieldSet each time a row is bound. Every row
 * reads from the same current record of that response, using the field ids its CashField supplies.
 * A row with no data shows "--".
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.mhdxh.keyvalue.trade.CashField;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists CashField records. Each row shows the item's name and a price read from the market
 * group's current record.
 */
public final class FinancialDetailAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Each element must be a CashField, because getView casts it without a check.
	 */
	private List records;
	private FieldSet query;
	public List detailList;
	
	private FinancialDetailHolder currentHolder;
	
	public FinancialDetailAdapter(List records, Context context) {
		detailList = new ArrayList();
		
		this.currentHolder = null;
		this.records = records;
		this.context = context;
		this.query = new FieldSet();
		
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			synchronized(this)
			{
				currentHolder = new FinancialDetailHolder(this);
				convertView = LayoutInflater.from(context).inflate(R.layout.xh_trade_financial_details, null);
				currentHolder.name = (TextView)convertView.findViewById(R.id.name);
				currentHolder.price = (TextView)convertView.findViewById(R.id.price);
				
				convertView.setTag(currentHolder);
				detailList.add(currentHolder);
			}
		}else{
			currentHolder = (FinancialDetailHolder)convertView.getTag();
			
		}
		
		currentHolder.name.setText( ((CashField)records.get(position)).title);
		
		String price = "";
		
		
		// Refills the adapter's FieldSet from the trade account on every row bind, so prices
		// follow the latest fund data whenever rows are redrawn.
		MyApp.getInstance().tradeAccount.fillFundResponse(query);
		
		if(query != null) {
			if(query.count > 0) {
				// fieldIds[0] is the primary field, and fieldIds[1] is used when the primary field
				// returns no characters. For ids {a, b}, an empty field a leads to field b being
				// shown.
				int field = ((CashField)records.get(position)).fieldIds[0]; 
				int keyField = ((CashField)records.get(position)).fieldIds[1]; 
				
				if(query.currentRecord != null) {
					// getChars copies at most 4096 characters into the buffer and returns the
					// length used to build the string.
					char[] buffer = new char[4096];
					int length = query.currentRecord.getChars(field, buffer, 4096);
					// 第一个字段没有内容时改取第二个字段
					if(length <= 0) {
						length = query.currentRecord.getChars(keyField, buffer, 4096);
					}
					price = new String(buffer, 0, length);
				} else {
					price = "";
				}
				// An empty result shows "--" instead of a blank cell.
				if(!price.isEmpty()) {
					currentHolder.price.setText(price);
				} else {
					currentHolder.price.setText("--");
				}
			} else {
				currentHolder.price.setText("--");
			}
		} else {
			currentHolder.price.setText("--");
		}
		
		
		return convertView;
	}
	
}
