/*
 * Adapts a fixed array of strings to a list, one text row per entry, for the K-line more-options
 * popup.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huatongby.mhdxh.R;

/**
 * Description:K线更多选项弹窗适配器
 */
public final class KlineMoreAdapter extends BaseAdapter {
	
	private Context context;
	
	private String[] items;
	
	public KlineMoreAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string itself, while the item id is simply the position.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and looked up on every call and convertView is never reused, so
		// each bind costs a full inflation.
		convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.xh_detail_kline_more_popwindow_item, null);
		
		TextView textView = (TextView) convertView.findViewById(R.id.xh_detail_kline_popwindow_item);
		textView.setText(items[position]);
		
		return convertView;
	}

}
