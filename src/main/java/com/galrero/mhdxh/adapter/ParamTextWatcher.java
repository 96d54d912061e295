/*
 * Copies edits made in a parameter row's editor back into the adapter's items.
 */
package com.galrero.mhdxh.adapter;

import android.text.Editable;
import android.text.TextWatcher;

final class ParamTextWatcher implements TextWatcher {
	/** 外部类的引用 */
	final ParamListAdapter adapter;
	
	private ParamHolder holder;
	
	public ParamTextWatcher(ParamListAdapter adapter, ParamHolder holder) {
		this.adapter = adapter;
		
		this.holder = holder;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Empty text is ignored, so clearing an editor leaves the item's previous value in place.
		// Otherwise the trimmed text is stored at the position held in the editor's tag.
		if(!("".equals(s.toString())) && s != null){
			int position = (Integer) holder.valueEdit.getTag();
			System.out.println("--------------------" + position);
			adapter.setValue(position, s.toString().trim());
		}
	}
	
}
