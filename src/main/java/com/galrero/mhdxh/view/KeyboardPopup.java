package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.huatongby.mhdxh.R;

/**
 * Keyboard shown as a popup along the bottom of the screen, built like QuantityKeypadPopup from a
 * layout. Every key click goes to the caller's listener, which edits the field itself.
 */
abstract class KeyboardPopup extends PopupWindow {
	protected View keyboardView;
	/** The field the keys are typed into; the listener reads it from its owner. */
	protected EditText editText;

	KeyboardPopup(Context context, View.OnClickListener listener, EditText editText, int layoutId,
			int[] keyIds) {
		super(context);
		keyboardView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(keyboardView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.ActionSheetDialogAnimation);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		this.editText = editText;
		for (int i = 0; i < keyIds.length; i++) {
			keyboardView.findViewById(keyIds[i]).setOnClickListener(listener);
		}
	}
}
