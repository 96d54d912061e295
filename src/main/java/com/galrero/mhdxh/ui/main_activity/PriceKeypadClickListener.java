package com.galrero.mhdxh.ui.main_activity;

import android.view.View;
import android.widget.Button;

import com.huatongby.mhdxh.R;

/**
 * Handles the price keypad. A priceTypeCode of -1 means the price was typed by hand. Any other
 * value is a code from priceTypeCodes, and the field then shows the matching name instead of a
 * number.
 */
final class PriceKeypadClickListener implements View.OnClickListener
{
     final TradeFragment screen;

    PriceKeypadClickListener(final TradeFragment fragment)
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
            // When the field shows a named price type, the first digit replaces that name instead
            // of being added to it. Picking a type, then pressing 5, gives "5".
            if(screen.priceEdit.getText().length() == 0 || screen.priceTypeCode != -1) {
                screen.priceEdit.setText(digit);
            }
            else {
                if (digit != null) {
                    final String oldText = screen.priceEdit.getText().toString();
                    final String newText = oldText + digit;
                    screen.priceEdit.setText(newText);
                }
            }
            // Any typed digit switches back to a manual price. The panel is then refreshed to
            // match.
            screen.priceTypeCode = -1;
            screen.refreshOrderPanel();
            break;
        case R.id.btn_digit_dian:
            // A dot on an empty field, or on a named type, starts the text as ".". A price that
            // already has a dot gets no second one.
            if(screen.priceEdit.getText().length() == 0 || screen.priceTypeCode != -1) {
                screen.priceEdit.setText(".");
            }
            else if (screen.priceEdit.getText().toString().indexOf('.') < 0) {
                final String oldText2 = screen.priceEdit.getText().toString();
                final String newText2 = oldText2 + ".";
                screen.priceEdit.setText(newText2);
            }
            screen.priceTypeCode = -1;
            screen.refreshOrderPanel();
            break;
        case R.id.btn_digit_delete:
            // While a named type is shown, delete clears the whole field. priceTypeCode is not
            // reset here, so the next digit still replaces the field.
            if(screen.priceTypeCode != -1) {
                screen.priceEdit.setText("");
            }
            else if(screen.priceEdit.getText().length() > 0) {
                String text3 = screen.priceEdit.getText().toString();
                text3 = text3.substring(0, text3.length() - 1);
                screen.priceEdit.setText(text3);
            }
            screen.refreshOrderPanel();
            break;
        case R.id.xh_jianpan_wancheng:
            screen.priceKeypad.dismiss();
            break;
        case R.id.btn_duishoujia:
            // Index i is read from both priceTypeNames and priceTypeCodes, so the two arrays must
            // stay in the same order. A code of -1 in priceTypeCodes would be taken as manual
            // entry.
            final String priceTypeName1 = TradeFragment.priceTypeNames[0];
            screen.priceTypeCode = TradeFragment.priceTypeCodes[0];
            screen.setPriceText(priceTypeName1);
            screen.refreshOrderPanel();
            break;
        case R.id.btn_duishoujiachaoyi:
            final String priceTypeName2 = TradeFragment.priceTypeNames[1];
            screen.priceTypeCode = TradeFragment.priceTypeCodes[1];
            screen.setPriceText(priceTypeName2);
            screen.refreshOrderPanel();
            break;
        case R.id.btn_guadanjia:
            final String priceTypeName3 = TradeFragment.priceTypeNames[2];
            screen.priceTypeCode = TradeFragment.priceTypeCodes[2];
            screen.setPriceText(priceTypeName3);
            screen.refreshOrderPanel();
            break;
        case R.id.btn_guadanjiachaoyi:
            final String priceTypeName4 = TradeFragment.priceTypeNames[3];
            screen.priceTypeCode = TradeFragment.priceTypeCodes[3];
            screen.setPriceText(priceTypeName4);
            screen.refreshOrderPanel();
            break;
        }
    }
}
