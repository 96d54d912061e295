/*
 * Backs the cancel-order list with one shared FieldSet cursor and lets the user select at most one
 * row. Tapping a row header toggles the selection through SelectToggleListener, which redraws the
 * list. The selected row is highlighted and shows its action area, and its cancel button posts the
 * row position to the handler through CancelButtonListener. Other rows alternate background colors
 * by position and keep their action area hidden.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.market.tools.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public final class CancelOrderAdapter extends BaseAdapter{

	private Context context;
	private FieldSet query;
	/**
	 * Gets each holder created for a newly inflated row. Recycled rows are not added again, so
	 * this holds one entry per inflated row.
	 */
	public List orderList;
	
	/**
	 * Shared by all getView calls and overwritten on each one, so it only points at the row being
	 * bound at the moment.
	 */
	private CancelOrderHolder currentHolder;
	
	/**
	 * Position of the expanded row, or -1 when no row is selected.
	 */
	int selectedPosition;
	
	/**
	 * May be null. CancelButtonListener then sends nothing.
	 */
	Handler handler;
	
	public CancelOrderAdapter(FieldSet query, Context context, Handler handler) {
		orderList = new ArrayList();
		
		this.currentHolder = null;
		this.selectedPosition = -1;
		
		this.query = query;
		this.context = context;
		this.handler = handler;
	}
	
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
	}
	
	@Override
	public int getCount() {
		
		return query.count;
	}

	@Override
	public Object getItem(int position) {
		query.moveTo(position);
		return query;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			synchronized(this)
			{
				currentHolder = new CancelOrderHolder(this);
				convertView = LayoutInflater.from(context).inflate(R.layout.trade_order_chedan_listview_item, null);
				currentHolder.contractName = (TextView)convertView.findViewById(R.id.keche_heyuemingcheng);
				
				currentHolder.buySell = (TextView)convertView.findViewById(R.id.keche_buysell);
				
				currentHolder.openClose = (TextView)convertView.findViewById(R.id.keche_kaiping);
				
				currentHolder.price = (TextView)convertView.findViewById(R.id.keche_guadanjia);
				
				currentHolder.remaining = (TextView)convertView.findViewById(R.id.keche_shengyuhuoguadanliang);
				
				currentHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.xh_item_keche);
				
				currentHolder.cancelButton = (TextView)convertView.findViewById(R.id.xh_keche);
				
				currentHolder.header = convertView.findViewById(R.id.lLayout_order_list_header_keche);
				
				currentHolder.cancelLayout = (LinearLayout)convertView.findViewById(R.id.oncheck_keche);

				convertView.setTag(currentHolder);
				orderList.add(currentHolder);
			}
		}else{
			currentHolder = (CancelOrderHolder) convertView.getTag();
			
		}
		
		// Moves the shared cursor to this row before any field is read. Rows at or past the count
		// are not rebound.
		if(position < getCount()){
			String temp = "";
			query.moveTo(position);
			temp = query.getString(64);
			currentHolder.contractName.setText(temp);
			
			temp = query.getString(270);
			currentHolder.buySell.setText(temp);
			
			temp = query.getString(118);
			currentHolder.openClose.setText(temp);
			
			// The type flag in field 127 chooses the price field. For '0' or an unset NUL char,
			// the price comes from field 129. For any other value, such as '1', it comes from
			// field 128.
			char priceType = query.getChar(127);
			if('0' == priceType || '\0' == priceType)
			{
				temp = query.getString(129);
			}
			else
			{
				temp = query.getString(128);
			}
			currentHolder.price.setText(temp);

			temp = query.getString(130);
			currentHolder.remaining.setText(temp);
			
			// A new toggle listener is attached on every bind, so the header always carries the
			// position it is currently showing.
			currentHolder.header.setOnClickListener(new SelectToggleListener(this, position));
			
			if(selectedPosition == position){
				currentHolder.header.setBackgroundColor(ColorPalette.COLOR_SLATE);
				
				currentHolder.contractName.setTextColor(ColorPalette.COLOR_SAFFRON);
				currentHolder.buySell.setTextColor(ColorPalette.COLOR_SAFFRON);
				currentHolder.openClose.setTextColor(ColorPalette.COLOR_SAFFRON);
				currentHolder.price.setTextColor(ColorPalette.COLOR_SAFFRON);
				currentHolder.remaining.setTextColor(ColorPalette.COLOR_SAFFRON);
				
				currentHolder.itemLayout.setVisibility(View.VISIBLE);
				
				// The cancel listener is replaced only on the selected row. Other rows keep their
				// old listener, but their action area is hidden.
				currentHolder.cancelButton.setOnClickListener(new CancelButtonListener(this, position, currentHolder));
			}else{
				// Rows that are not selected alternate background colors: even positions get
				// off-white, odd positions get pale gray.
				if (position % 2 == 0)
				{
					currentHolder.header.setBackgroundColor(ColorPalette.COLOR_OFF_WHITE);
				}
				else
				{
					currentHolder.header.setBackgroundColor(ColorPalette.COLOR_PALE_GRAY);
				}
				
				currentHolder.contractName.setTextColor(ColorPalette.COLOR_DIM_GRAY);
				currentHolder.buySell.setTextColor(ColorPalette.COLOR_DIM_GRAY);
				currentHolder.openClose.setTextColor(ColorPalette.COLOR_DIM_GRAY);
				currentHolder.price.setTextColor(ColorPalette.COLOR_DIM_GRAY);
				currentHolder.remaining.setTextColor(ColorPalette.COLOR_DIM_GRAY);
				
				currentHolder.itemLayout.setVisibility(View.GONE);
			}
		}
		
		
		return convertView;
	}
	
}
