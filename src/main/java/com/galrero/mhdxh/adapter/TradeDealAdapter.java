/*
 * Backs the trade-deal list with one shared FieldSet cursor. Row views are inflated only when none
 * is recycled, and their views are cached in a TradeDealHolder kept as the view's tag. Each bind
 * moves the cursor to the row and fills six columns from fields of that record. Rows alternate
 * background colors by position.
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
import com.galrero.market.tools.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public final class TradeDealAdapter extends BaseAdapter{

	private Context context;
	private FieldSet query;
	/**
	 * Gets one holder per inflated row. Recycled rows are not added again.
	 */
	public List dealList;
	
	/**
	 * Shared by all getView calls and replaced on each one.
	 */
	private TradeDealHolder currentHolder;
	
	public TradeDealAdapter(FieldSet query, Context context) {
		dealList = new ArrayList();
		
		this.currentHolder = null;
		this.query = query;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return query.count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the shared FieldSet positioned at this row, so a later move changes what the
		// caller sees.
		query.moveTo(position);
		return query;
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
				currentHolder = new TradeDealHolder(this);
				convertView = LayoutInflater.from(context).inflate(R.layout.trade_order_chengjiao_listview_item, null);
				currentHolder.contractName = (TextView)convertView.findViewById(R.id.chengjiao_heyuemingcheng);
				currentHolder.buySell = (TextView)convertView.findViewById(R.id.chengjiao_buysell);
				currentHolder.openClose = (TextView)convertView.findViewById(R.id.chengjiao_kaiping);
				currentHolder.dealPrice = (TextView)convertView.findViewById(R.id.chengjiao_chengjiaojiage);
				currentHolder.dealQty = (TextView)convertView.findViewById(R.id.chengjiao_chengjiaoliang);
				currentHolder.dealTime = (TextView)convertView.findViewById(R.id.chengjiao_shijian);
				currentHolder.header = convertView.findViewById(R.id.lLayout_order_list_header_chengjiao);

				convertView.setTag(currentHolder);
				dealList.add(currentHolder);
			}
		}else{
			currentHolder = (TradeDealHolder) convertView.getTag();
			
		}
		
		// Rows at or past the count are not rebound.
		if(position < getCount()){
			String temp = "";
			query.moveTo(position);
			// Fields 64, 270 and 118 fill the first three columns, the same ids the order lists
			// use for those columns. Fields 114, 113 and 116 fill the last three.
			temp = query.getString(64);
			currentHolder.contractName.setText(temp);
			
			temp = query.getString(270);
			currentHolder.buySell.setText(temp);
			
			temp = query.getString(118);
			currentHolder.openClose.setText(temp);
			
			temp = query.getString(114);
			currentHolder.dealPrice.setText(temp);
			
			temp = query.getString(113);
			currentHolder.dealQty.setText(temp);
			
			temp = query.getString(116);
			currentHolder.dealTime.setText(temp);
			
			// Even positions get an off-white background and odd positions get pale gray.
			if (position % 2 == 0)
			{
				currentHolder.header.setBackgroundColor(ColorPalette.COLOR_OFF_WHITE);
			}
			else
			{
				currentHolder.header.setBackgroundColor(ColorPalette.COLOR_PALE_GRAY);
			}
		}
		
		
		return convertView;
	}
	
}
