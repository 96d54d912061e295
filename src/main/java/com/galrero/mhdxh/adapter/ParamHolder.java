/*
 * Caches the name label, value editor and unit label of one parameter row for ParamListAdapter.
 */
package com.galrero.mhdxh.adapter;

import android.widget.EditText;
import android.widget.TextView;

final class ParamHolder {
	/** 外部类ParamListAdapter的引用 */
	final ParamListAdapter adapter;
	
	/** 参数名称 */
	TextView name;
	/** 参数值 */
	EditText valueEdit;
	/** 参数名称右侧的提示 */
	TextView dayLabel;
	
	ParamHolder(ParamListAdapter adapter){
		this.adapter = adapter;
	}
}
