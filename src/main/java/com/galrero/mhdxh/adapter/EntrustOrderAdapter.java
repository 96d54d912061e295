/*
 * Backs the entrusted-order list with one shared FieldSet cursor. Each row has nine columns, and
 * their widths are computed once per inflation from the screen width. The full row ends up wider
 * than the screen, and it is kept at the same horizontal scroll offset as the bottom visible row.
 * Rows alternate background colors by position.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public final class EntrustOrderAdapter extends BaseAdapter{

	private Context context;
	private FieldSet query;
	public List orderList;
	
	private EntrustOrderHolder currentHolder;
	
	/**
	 * Width in pixels of the device display, read once when the adapter is built.
	 */
	private int screenWidth;
	/**
	 * Total row width in pixels, which is the screen width scaled by 1191/719. For a 720-pixel
	 * screen this is 720*1191/719 = 1192 after integer division, so the row is wider than the
	 * screen.
	 */
	private int scaledWidth;
	/**
	 * The nine column units (216+197+82+82+140+140+82+82+170) add up to exactly this value, so all
	 * columns together fill scaledWidth.
	 */
	int designWidth;
	
	public EntrustOrderAdapter(FieldSet query, Context context) {
		orderList = new ArrayList();
		
		this.currentHolder = null;
		
		this.query = query;
		this.context = context;
		screenWidth = ValueFormatter.getDisplayMetrics(context).widthPixels;
		designWidth = 1191;
		scaledWidth = screenWidth * designWidth / 719;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			synchronized(this)
			{
				currentHolder = new EntrustOrderHolder(this);
				convertView = LayoutInflater.from(context).inflate(R.layout.trade_order_weituo_listview_item, null);
				
				currentHolder.contractName = (TextView)convertView.findViewById(R.id.weituo_heyuemingcheng);
				LayoutParams param = currentHolder.contractName.getLayoutParams();
				// Each width is scaledWidth * units / designWidth. Multiplying first keeps
				// precision under integer division. With a scaledWidth of 1192, this column gets
				// 1192*216/1191 = 216 pixels.
				param.width = scaledWidth * 216 / designWidth;  
				currentHolder.contractName.setLayoutParams(param);
				
				currentHolder.status = (TextView)convertView.findViewById(R.id.weituo_zhuangtai);
				param = currentHolder.status.getLayoutParams();
				param.width = scaledWidth * 197 / designWidth;  
				currentHolder.status.setLayoutParams(param);
				
				currentHolder.buySell = (TextView)convertView.findViewById(R.id.weituo_buysell);
				param = currentHolder.buySell.getLayoutParams();
				param.width = scaledWidth * 82 / designWidth;  
				currentHolder.buySell.setLayoutParams(param);
				
				currentHolder.openClose = (TextView)convertView.findViewById(R.id.weituo_kaiping);
				param = currentHolder.openClose.getLayoutParams();
				param.width = scaledWidth * 82 / designWidth;  
				currentHolder.openClose.setLayoutParams(param);
				
				currentHolder.orderPrice = (TextView)convertView.findViewById(R.id.weituo_weituojia);
				param = currentHolder.orderPrice.getLayoutParams();
				param.width = scaledWidth * 140 / designWidth;  
				currentHolder.orderPrice.setLayoutParams(param);
				
				
				currentHolder.orderQty = (TextView)convertView.findViewById(R.id.weituo_weituoliang);
				param = currentHolder.orderQty.getLayoutParams();
				param.width = scaledWidth * 140 / designWidth;  
				currentHolder.orderQty.setLayoutParams(param);
				
				currentHolder.dealQty = (TextView)convertView.findViewById(R.id.weituo_chengjiao);
				param = currentHolder.dealQty.getLayoutParams();
				param.width = scaledWidth * 82 / designWidth;  
				currentHolder.dealQty.setLayoutParams(param);
				
				currentHolder.cancelButton = (TextView)convertView.findViewById(R.id.weituo_chedan);
				param = currentHolder.cancelButton.getLayoutParams();
				param.width = scaledWidth * 82 / designWidth;  
				currentHolder.cancelButton.setLayoutParams(param);
				
				currentHolder.orderTime = (TextView)convertView.findViewById(R.id.weituo_weituoshijian);
				param = currentHolder.orderTime.getLayoutParams();
				param.width = scaledWidth * 170 / designWidth;  
				currentHolder.orderTime.setLayoutParams(param);
				
				currentHolder.header = convertView.findViewById(R.id.lLayout_order_list_header_weituo);

				convertView.setTag(currentHolder);
				// Gets one entry per inflated row. Recycled rows are not added again.
				orderList.add(currentHolder);
			}
		}else{
			currentHolder = (EntrustOrderHolder) convertView.getTag();
		}
		
		// 与列表最后一行的横向滚动位置保持一致
		if (parent != null)
		{
			if (parent.getChildCount() > 0)
			{
				// Both the row view and its first child are cast to ViewGroup. The row layout's
				// root and its first child must therefore be view groups, and that first child
				// must be the horizontally scrolling part.
				if (parent.getChildAt(parent.getChildCount() - 1) != null && ((ViewGroup)parent.getChildAt(parent.getChildCount() - 1)).getChildCount() > 0)
				{
					int bottomScrollX = ((ViewGroup)parent.getChildAt(parent.getChildCount() - 1)).getChildAt(0).getScrollX();
					// Scrolls only when the offsets differ. A recycled row that kept an old offset
					// then lines up with the rows already on screen.
					if (bottomScrollX != ((ViewGroup)convertView).getChildAt(0).getScrollX())
					{
						((ViewGroup)convertView).getChildAt(0).scrollTo(bottomScrollX, 0);
					}
				}
			}
		}

		if(position < getCount()){
			String temp = "";
			query.moveTo(position);
			
			temp = query.getString(64);
			currentHolder.contractName.setText(temp);
			
			temp = query.getString(157);
			currentHolder.status.setText(temp);
			
			temp = query.getString(270);
			currentHolder.buySell.setText(temp);
			
			temp = query.getString(118);
			currentHolder.openClose.setText(temp);
			
			// As in the cancel-order list, a type of '0' or NUL shows field 129 as the price, and
			// any other type shows field 128.
			char priceType = query.getChar(127);
			if('0' == priceType || '\0' == priceType)
			{
				temp = query.getString(129);
			}
			else
			{
				temp = query.getString(128);
			}
			currentHolder.orderPrice.setText(temp);

			temp = query.getString(130);
			currentHolder.orderQty.setText(temp);
			
			temp = query.getString(113);
			currentHolder.dealQty.setText(temp);
			
			// The cancel column shows text taken from field 158 of the record. It has no click
			// listener in this adapter.
			temp = query.getString(158);
			currentHolder.cancelButton.setText(temp);
			
			temp = query.getString(159);
			currentHolder.orderTime.setText(temp);
			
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
