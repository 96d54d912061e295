/*
 * Popup window with a digit keypad, inflated from a layout, as wide as its parent and focusable,
 * over a translucent black background. The ten digit keys, the delete key and the done key all
 * share the caller's click listener, so that listener has to tell the keys apart by their views.
 * input starts as a copy of the edit text's current text. resetInput reloads it from an edit text,
 * and the popup itself never writes to an edit text.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.huatongby.mhdxh.R;

/**
 * Digit keypad of the trade quantity, shown as a popup. Every key click goes to the caller's
 * listener.
 */
public final class QuantityKeypadPopup extends PopupWindow {
	private Context context;
	private Button[] digitButtons;
	private ImageButton deleteButton;
	private Button doneButton;
	private View.OnClickListener listener;

	private View keyboardView;
	private EditText editText;
	private StringBuffer input;
	
	public QuantityKeypadPopup(Context context, View.OnClickListener listener, EditText editText) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keyboardView = inflater.inflate(
				R.layout.keyboard_layer_digit_1, null);
		this.listener = listener;
		this.setContentView(keyboardView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		input = new StringBuffer();
		this.editText = editText;
		input.append(this.editText.getText().toString());

		initButtons();
	}

	private void initButtons() {
		digitButtons = new Button[10];
		for (int i = 0; i < 10; i++) {
			// Digit ids are found by name, btn_digit_0 through btn_digit_9, so the layout must
			// define each of them.
			String resName = String.format("btn_digit_%d", i);
			digitButtons[i] = (Button) keyboardView.findViewById(context
					.getResources().getIdentifier(resName, "id",
							context.getPackageName()));
			digitButtons[i].setOnClickListener(listener);
		}
		deleteButton = (ImageButton) keyboardView
				.findViewById(R.id.btn_digit_delete);
		doneButton = (Button) keyboardView
				.findViewById(R.id.btn_digit_wancheng);
		
		deleteButton.setOnClickListener(listener);
		doneButton.setOnClickListener(listener);
	}

	/**
	 * Clears the buffer and copies the given edit text into it. The edit text stored by the
	 * constructor is not replaced.
	 */
	public final void resetInput(EditText editText) {
		input.setLength(0);
		input.append(editText.getText().toString());
	}
}
