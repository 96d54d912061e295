/*
 * Swaps the system keyboard for a custom price keypad on the trade fragment's price field. On each
 * touch-up it blocks soft input and hides the keyboard. When a contract is selected, it also shows
 * the keypad at the bottom of the trade view, creating the keypad on first use and pointing it
 * back at the field after that.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.view.PriceKeypadPopup;

final class PriceEditTouchListener implements View.OnTouchListener {
    final TradeFragment owner;

    PriceEditTouchListener(TradeFragment fragment) {
        owner = fragment;

    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the keypad opens once per tap, not on every move.
        if (event.getAction() == 1) {
            owner.priceEdit.setInputType(InputType.TYPE_NULL);
            owner.hideKeyboard(owner.priceEdit);

            if ((owner.selectedContract != null) && owner.hasSelectedContract()) {
                if (owner.priceKeypad == null) {
                    owner.priceKeypad = new PriceKeypadPopup(
                            owner.hostActivity, owner.priceKeypadListener,
                            owner.priceEdit);
                    owner.priceKeypad.showAtLocation((View) owner.rootView.findViewById(R.id.main_trade),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    // Reuses the same popup, pointing its input back at the price field before
                    // showing it again.
                    owner.priceKeypad.resetInput(owner.priceEdit);
                    owner.priceKeypad.showAtLocation((View) owner.rootView.findViewById(R.id.main_trade),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the field still gets its own touch
        // handling.
        return false;
    }
}
