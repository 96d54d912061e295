/*
 * Price keypad popup: the base class inflates keyboard_layer_price and sends digits, the point,
 * delete, the four price-type keys and done to the caller's listener.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.huatongby.mhdxh.R;

/**
 * Price keypad of the trade screen: digits, a decimal point, delete, the four price types and
 * done.
 */
public final class PriceKeypadPopup extends KeyboardPopup {
	/**
	 * Every id must be present in keyboard_layer_price, since the base constructor calls
	 * setOnClickListener on each lookup.
	 */
	private static final int[] KEYS = { R.id.btn_digit_0, R.id.btn_digit_1, R.id.btn_digit_2,
			R.id.btn_digit_3, R.id.btn_digit_4, R.id.btn_digit_5, R.id.btn_digit_6,
			R.id.btn_digit_7, R.id.btn_digit_8, R.id.btn_digit_9, R.id.btn_digit_dian,
			R.id.btn_digit_delete, R.id.btn_duishoujia, R.id.btn_duishoujiachaoyi,
			R.id.btn_guadanjia, R.id.btn_guadanjiachaoyi, R.id.xh_jianpan_wancheng };

	public PriceKeypadPopup(Context context, View.OnClickListener listener, EditText editText) {
		super(context, listener, editText, R.layout.keyboard_layer_price, KEYS);
	}

	/**
	 * Points the keypad at another price field.
	 */
	public void resetInput(EditText editText) {
		this.editText = editText;
	}
}
