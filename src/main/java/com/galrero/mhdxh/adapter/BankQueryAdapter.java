/*
 * Binds each row of a bank-query list to the matching record of one shared FieldSet. Both getItem
 * and getView move the set's cursor to the row's position before reading. A new row layout is
 * inflated only when no recycled view is passed in, and its text views are cached in a
 * BankQueryHolder stored as the view's tag. Rows past the set's count are shown with all five
 * columns blank.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.keyvalue.FieldSet;

/**
 * List adapter over a FieldSet cursor. Row count is the set's count, and each row is bound
 * by moving the cursor to that position.
 */
public final class BankQueryAdapter extends BaseAdapter{
	/**
	 * Used as a cursor, so the current record is whichever position was moved to last.
	 */
	private FieldSet query;
	private LayoutInflater inflater;
	
	public BankQueryAdapter(Context context, FieldSet query) {
		this.query = query;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return query.count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the same FieldSet object for every position, already moved to that row, so a
		// caller reading it after another getItem or getView call sees the later row.
		query.moveTo(position);
		return query;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankQueryHolder holder;
		if(convertView == null){
			synchronized(this){
				convertView = inflater.inflate(R.layout.bank_query_listview_item, null);
				holder = new BankQueryHolder(this);
				holder.column1 = (TextView) convertView.findViewById(R.id.tv_bankname);
				
				holder.column2 = (TextView) convertView.findViewById(R.id.tv_zzje);
				
				holder.column3 = (TextView) convertView.findViewById(R.id.tv_yhye);
				
				holder.column4 = (TextView) convertView.findViewById(R.id.tv_zzlx);
				
				holder.column5 = (TextView) convertView.findViewById(R.id.tv_zzzt);
				
				convertView.setTag(holder);
			}
		}else{
			holder = (BankQueryHolder) convertView.getTag();
		}
		
		// The five columns take fields 216, 220, 224, 207 and 211 of the current record, in that
		// order, all read as strings.
		if(position < query.count){
			query.moveTo(position);
			String bankName = query.getString(216);
			holder.column1.setText(bankName);
			String certificationAmount = query.getString(220);
			holder.column2.setText(certificationAmount);
			String bankBalance = query.getString(224);
			holder.column3.setText(bankBalance);
			String bankType = query.getString(207);
			holder.column4.setText(bankType);
			String bankStatus = query.getString(211);
			holder.column5.setText(bankStatus);
		}else {
			holder.column1.setText("");
			holder.column2.setText("");
			holder.column3.setText("");
			holder.column4.setText("");
			holder.column5.setText("");
		}
		return convertView;
	}
}
