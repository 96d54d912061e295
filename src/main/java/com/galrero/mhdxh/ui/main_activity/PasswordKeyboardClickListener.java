/*
 * Handles every key of the custom digit and letter password keyboards. The real characters are
 * kept in activity.password, while passwordInput shows one "*" per character, so the two must
 * change together. A key sets or extends both, and a delete trims both by one. The ABC and 123
 * keys dismiss one popup and show the other, creating it on first use and rebinding passwordInput
 * when it already exists.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.view.PasswordDigitKeyboardPopup;
import com.galrero.mhdxh.view.LetterKeyboardPopup;

final class PasswordKeyboardClickListener implements View.OnClickListener
{
     final XHTradeLoginActivity activity;

    PasswordKeyboardClickListener(final XHTradeLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        // One switch covers the key IDs from both the digit layout and the letter layout.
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
            // An empty field starts a new password and replaces any earlier activity.password. For
            // example, pressing 7 gives password "7" and text "*".
            if(activity.passwordInput.getText().length() == 0) {
                activity.password = digit;
                activity.passwordInput.setText("*");
            }
            else {
                if (digit != null) {
                    final String oldText = activity.passwordInput.getText().toString();
                    final String newText = oldText + "*";
                    // The digit goes to appendPassword while the shown text grows by one "*";
                    // after three digit presses the text is "***".
                    XHTradeLoginActivity.appendPassword(activity, digit);
                    activity.passwordInput.setText(newText);
                }
            }
            break;
        case R.id.btn_digit_wancheng:
            activity.digitKeyboard.dismiss();
            break;
        // This delete checks the shown text's length but trims both strings by one, so it depends
        // on the two lengths matching. For example, "ab" with "**" becomes "a" with "*".
        case R.id.btn_digit_delete:
            if(activity.passwordInput.getText().length() > 0) {
                String text3 = activity.passwordInput.getText().toString();
                text3 = text3.substring(0, text3.length() - 1);
                activity.password = activity.password.substring(0, activity.password.length() - 1);
                activity.passwordInput.setText(text3);
            }
            break;
        case R.id.rl_digit_del:
        case R.id.rl_zm_del:
            // These delete keys check password's length instead of the text's, but trim both
            // strings the same way, one character each.
            if(activity.password.length() > 0) {
                String text4 = activity.passwordInput.getText().toString();
                text4 = text4.substring(0, text4.length() - 1);
                activity.password = activity.password.substring(0, activity.password.length() - 1);
                activity.passwordInput.setText(text4);
            }
            break;
        case R.id.btn_space:
            final String subAccount = ((Button)view).getText().toString();
            // When the field is empty, the password becomes a single " ". Otherwise a literal " "
            // is appended, along with one more "*".
            if(activity.passwordInput.getText().length() == 0) {
                activity.password = " ";
                activity.passwordInput.setText("*");
                break;
            }
            // The appended character is a literal " " whatever the key's label is. For example,
            // "**" becomes "***" and password gains a trailing space.
            if(subAccount == null && subAccount != " ") {
                break;
            }
            final String oldPassword = activity.passwordInput.getText().toString();
            final String newPassword = oldPassword + "*";
            XHTradeLoginActivity.appendPassword(activity, " ");
            activity.passwordInput.setText(newPassword);
            break;
        // Hide keys only dismiss the popup; the popup objects stay on the activity and are reused
        // by the ABC and 123 keys.
        case R.id.btn_digit_hide:
            activity.digitKeyboard.dismiss();
            break;
        case R.id.btn_zm_hide:
            activity.letterKeyboard.dismiss();
            break;
        case R.id.btn_digit_ABC:
            // The digit popup may not exist yet, so it is dismissed only when present.
            if(activity.digitKeyboard != null) {
                activity.digitKeyboard.dismiss();
            }
            // The letter popup is built once and bound to passwordInput at construction. Later
            // presses rebind it and show it again at the bottom of trade_login.
            if (activity.letterKeyboard == null) {
                activity.letterKeyboard = new LetterKeyboardPopup(activity.context, activity.keyboardListener, activity.passwordInput);
                activity.letterKeyboard.setOutsideTouchable(true);
                // setFocusable(false) keeps the popup from taking focus away from passwordInput.
                activity.letterKeyboard.setFocusable(false);
                activity.letterKeyboard.showAtLocation((View) activity.findViewById(R.id.trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            }
            activity.letterKeyboard.bindEditText(activity.passwordInput);
            activity.letterKeyboard.setOutsideTouchable(true);
            activity.letterKeyboard.setFocusable(false);
            activity.letterKeyboard.showAtLocation((View) activity.findViewById(R.id.trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.btn_zm_confirm:
            activity.letterKeyboard.dismiss();
            break;
        case R.id.btn_zm_123:
            activity.letterKeyboard.dismiss();
            // This mirrors the ABC case: the digit popup is created if missing, otherwise rebound
            // and shown again.
            if(activity.digitKeyboard == null) {
                activity.digitKeyboard = new PasswordDigitKeyboardPopup(activity.context, activity.keyboardListener, activity.passwordInput);
                activity.digitKeyboard.setOutsideTouchable(true);
                activity.digitKeyboard.setFocusable(false);
                activity.digitKeyboard.showAtLocation((View) activity.findViewById(R.id.trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            }
            activity.digitKeyboard.bindEditText(activity.passwordInput);
            activity.digitKeyboard.setOutsideTouchable(true);
            activity.digitKeyboard.setFocusable(false);
            activity.digitKeyboard.showAtLocation((View) activity.findViewById(R.id.trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.btn_zm_q:
        case R.id.btn_zm_w:
        case R.id.btn_zm_e:
        case R.id.btn_zm_r:
        case R.id.btn_zm_t:
        case R.id.btn_zm_y:
        case R.id.btn_zm_u:
        case R.id.btn_zm_i:
        case R.id.btn_zm_o:
        case R.id.btn_zm_p:
        case R.id.btn_zm_a:
        case R.id.btn_zm_s:
        case R.id.btn_zm_d:
        case R.id.btn_zm_f:
        case R.id.btn_zm_g:
        case R.id.btn_zm_h:
        case R.id.btn_zm_j:
        case R.id.btn_zm_k:
        case R.id.btn_zm_l:
        case R.id.btn_zm_z:
        case R.id.btn_zm_x:
        case R.id.btn_zm_c:
        case R.id.btn_zm_v:
        case R.id.btn_zm_b:
        case R.id.btn_zm_n:
        case R.id.btn_zm_m:
            // Letter keys follow the digit rule: the first key replaces password, and each later
            // key is appended with one more "*".
            final String str_zm = ((Button)view).getText().toString();
            if(activity.passwordInput.getText().length() == 0) {
                activity.password = str_zm;
                activity.passwordInput.setText("*");
                break;
            }
            if (str_zm != null) {
                final String oldPassword2 = activity.passwordInput.getText().toString();
                final String newPassword2 = oldPassword2 + "*";
                XHTradeLoginActivity.appendPassword(activity, str_zm);
                activity.passwordInput.setText(newPassword2);
                break;
            }
            break;
        }
    }
}
