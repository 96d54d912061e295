/*
 * Digit keyboard popup for the password: the base class inflates keyboard_layer_digit_2 and sends
 * every key in KEYS to the caller's listener.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.huatongby.mhdxh.R;

/**
 * Digit keyboard for the login password, with keys to hide it and to switch to letters.
 */
public final class PasswordDigitKeyboardPopup extends KeyboardPopup {
	/**
	 * Every id must be in keyboard_layer_digit_2, because the base constructor calls
	 * setOnClickListener on each lookup.
	 */
	private static final int[] KEYS = { R.id.btn_digit_0, R.id.btn_digit_1, R.id.btn_digit_2,
			R.id.btn_digit_3, R.id.btn_digit_4, R.id.btn_digit_5, R.id.btn_digit_6,
			R.id.btn_digit_7, R.id.btn_digit_8, R.id.btn_digit_9, R.id.btn_digit_wancheng,
			R.id.btn_digit_delete, R.id.rl_digit_del, R.id.btn_digit_hide, R.id.btn_digit_ABC };

	public PasswordDigitKeyboardPopup(Context context, View.OnClickListener listener, EditText editText) {
		super(context, listener, editText, R.layout.keyboard_layer_digit_2, KEYS);
	}

	/**
	 * Swaps the field the keys are meant for.
	 */
	public void bindEditText(EditText editText) {
		this.editText = editText;
	}
}
