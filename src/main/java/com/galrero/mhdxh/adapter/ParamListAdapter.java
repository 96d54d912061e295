/*
 * Shows a list of ParamItem entries, each with an editable value. Edits flow back into the items
 * through ParamTextWatcher, which finds its row from the position stored in the editor's tag.
 * ParamTouchListener records the last touched row, so that row gets focus back after the list
 * rebinds.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.model.ParamItem;

import java.util.List;

public final class ParamListAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private LayoutInflater inflater;
	
	/**
	 * Position of the last touched value editor, or -1 before any touch. It is set by
	 * ParamTouchListener.
	 */
	Integer focusedPosition = -1;
	
	public ParamListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Stores the text as the item's value. It is called by ParamTextWatcher with the position read
	 * from the editor's tag.
	 */
	public void setValue(int position, String valueStr){
		((ParamItem)items.get(position)).value = valueStr;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParamHolder holder;
		if(convertView == null){
			synchronized(this){
				holder = new ParamHolder(this);
				convertView = inflater.inflate(R.layout.param_listview_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.junxianname);
				holder.valueEdit = (EditText) convertView.findViewById(R.id.edittext_junxian);
				holder.dayLabel = (TextView) convertView.findViewById(R.id.tv_junxian_day);
				
				// The watcher and touch listener are attached only once per inflated row. They
				// read the row's current position from this tag.
				holder.valueEdit.setTag(position);
				holder.valueEdit.setOnTouchListener(new ParamTouchListener(this));
				holder.valueEdit.addTextChangedListener(new ParamTextWatcher(this, holder));
				
				convertView.setTag(holder);
			}
		}else{
			holder = (ParamHolder) convertView.getTag();
			// The tag is updated before setText further down. The text watcher that setText
			// triggers therefore writes into the item now shown, not the row's previous item.
			holder.valueEdit.setTag(position);
		}
		ParamItem item = (ParamItem) items.get(position);
		holder.name.setText(item.label);
		holder.valueEdit.setText(item.value);
		// Focus is cleared on every bind and restored only on the touched row, with the cursor
		// placed at the end of its value. item.value must not be null here.
		holder.valueEdit.clearFocus();
		if(focusedPosition != -1 && focusedPosition == position){
			holder.valueEdit.requestFocus();
			holder.valueEdit.setSelection(item.value.length());
		}
		holder.dayLabel.setText(item.unit);

		return convertView;
	}

}
