/*
 * Letter keyboard popup for the password field: the base class inflates keyboard_layer_letter and
 * routes every key in KEYS to the caller's listener.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.huatongby.mhdxh.R;

/**
 * Letter keyboard for the login password, with a space bar and a key back to digits.
 */
public final class LetterKeyboardPopup extends KeyboardPopup {
	/**
	 * Every id must exist in keyboard_layer_letter, since the base constructor calls
	 * setOnClickListener on each findViewById result.
	 */
	private static final int[] KEYS = { R.id.btn_zm_q, R.id.btn_zm_w, R.id.btn_zm_e,
			R.id.btn_zm_r, R.id.btn_zm_t, R.id.btn_zm_y, R.id.btn_zm_u, R.id.btn_zm_i,
			R.id.btn_zm_o, R.id.btn_zm_p, R.id.btn_zm_a, R.id.btn_zm_s, R.id.btn_zm_d,
			R.id.btn_zm_f, R.id.btn_zm_g, R.id.btn_zm_h, R.id.btn_zm_j, R.id.btn_zm_k,
			R.id.btn_zm_l, R.id.btn_zm_z, R.id.btn_zm_x, R.id.btn_zm_c, R.id.btn_zm_v,
			R.id.btn_zm_b, R.id.btn_zm_n, R.id.btn_zm_m, R.id.rl_zm_del, R.id.btn_zm_123,
			R.id.btn_space, R.id.btn_zm_hide, R.id.btn_zm_confirm };

	public LetterKeyboardPopup(Context context, View.OnClickListener listener, EditText editText) {
		super(context, listener, editText, R.layout.keyboard_layer_letter, KEYS);
	}

	/**
	 * Points the popup at another field so one keyboard can serve several.
	 */
	public void bindEditText(EditText editText) {
		this.editText = editText;
	}
}
