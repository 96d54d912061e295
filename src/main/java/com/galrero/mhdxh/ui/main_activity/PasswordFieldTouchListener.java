package com.galrero.mhdxh.ui.main_activity;

import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.view.PasswordDigitKeyboardPopup;

/**
 * Shows the in-app digit keyboard for the password field instead of the system keyboard.
 */
final class PasswordFieldTouchListener implements View.OnTouchListener
{
     final XHTradeLoginActivity activity;

    PasswordFieldTouchListener(final XHTradeLoginActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(final View view, final MotionEvent event)
    {
        // Acts only on ACTION_UP. TYPE_NULL stops the system keyboard from opening.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.passwordInput.setInputType(InputType.TYPE_NULL);
            activity.hideKeyboard(activity.passwordInput);
            // Whether or not a popup already exists, a new one is created when the secure keyboard
            // setting is on; an existing one is dismissed first. When the setting is off, no popup
            // is shown.
            if (activity.digitKeyboard == null) {
                if (AppSettings.getInstance().isSecureKeyboardEnabled()) {
                    activity.digitKeyboard = new PasswordDigitKeyboardPopup(activity.context, activity.keyboardListener, activity.passwordInput);
                    activity.digitKeyboard.setOutsideTouchable(true);
                    // A non-focusable popup leaves input focus on the password field.
                    activity.digitKeyboard.setFocusable(false);
                    activity.digitKeyboard.showAtLocation((View) activity.findViewById(R.id.trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
            else if (AppSettings.getInstance().isSecureKeyboardEnabled()) {
                activity.digitKeyboard.dismiss();
                activity.digitKeyboard = new PasswordDigitKeyboardPopup(activity.context, activity.keyboardListener, activity.passwordInput);
                activity.digitKeyboard.setOutsideTouchable(true);
                activity.digitKeyboard.setFocusable(false);
                activity.digitKeyboard.showAtLocation((View) activity.findViewById(R.id.trade_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
        // Returning false leaves the touch unconsumed, so the field still handles it itself.
        return false;
    }
}
