/*
 * Edits the order quantity on the trade screen from a digit keypad popup. Digits are appended to
 * quantityEdit, delete removes the last character, and the done key closes keyboardPopup.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;
import android.widget.Button;

import com.huatongby.mhdxh.R;

final class QuantityKeypadClickListener implements View.OnClickListener
{
     final TradeFragment screen;

    QuantityKeypadClickListener(final TradeFragment fragment)
    {
        screen = fragment;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (view.getId()) {
            case R.id.btn_digit_1:
            case R.id.btn_digit_2:
            case R.id.btn_digit_3:
            case R.id.btn_digit_4:
            case R.id.btn_digit_5:
            case R.id.btn_digit_6:
            case R.id.btn_digit_7:
            case R.id.btn_digit_8:
            case R.id.btn_digit_9:
            case R.id.btn_digit_0:
                final String digit = ((Button)view).getText().toString();
                // An empty field takes the digit as its whole text; otherwise the digit is
                // appended, so "12" plus 5 gives "125". No length limit or leading-zero check is
                // made here, so "0" then "7" gives "07".
                if(screen.quantityEdit.getText().length() == 0) {
                    screen.quantityEdit.setText(digit);
                }
                else {
                    if (digit != null) {
                        final String oldText = screen.quantityEdit.getText().toString();
                        final String newText = oldText + digit;
                        screen.quantityEdit.setText(newText);
                    }
                }
                break;
            case R.id.btn_digit_wancheng:
                screen.keyboardPopup.dismiss();
                break;
            case R.id.btn_digit_delete:
                // Delete on an empty field does nothing, so substring never runs on an empty
                // string.
                if(screen.quantityEdit.getText().length() <= 0) {
                    break;
                }
                String text6 = screen.quantityEdit.getText().toString();
                text6 = text6.substring(0, text6.length() - 1);
                screen.quantityEdit.setText(text6);
                break;
        }
    }
}
