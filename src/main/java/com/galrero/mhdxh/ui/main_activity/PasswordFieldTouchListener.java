package com.galrero.mhdxh.ui.main_activity;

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
        // Acts only on ACTION_UP (1). Input type 0 stops the system keyboard from opening.
        if (event.getAction() == 1) {
            activity.passwordInput.setInputType(0);
            activity.hideKeyboard(activity.passwordInput);
            // Whether or not a popup already exists, a new one is created when the secure keyboard
            // setting is on; an existing one is dismissed first. When the setting is off, no popup
            // is shown.
            if (activity.qsPickerView == null) {
                if (AppSettings.getInstance().isSecureKeyboardEnabled()) {
                    activity.qsPickerView = new PasswordDigitKeyboardPopup(activity.context, activity.clickListener, activity.passwordInput);
                    activity.qsPickerView.setOutsideTouchable(true);
                    // A non-focusable popup leaves input focus on the password field. Gravity 81
                    // is BOTTOM | CENTER_HORIZONTAL.
                    activity.qsPickerView.setFocusable(false);
                    activity.qsPickerView.showAtLocation((View) activity.findViewById(R.id.trade_login), 81, 0, 0);
                }
            }
            else if (AppSettings.getInstance().isSecureKeyboardEnabled()) {
                activity.qsPickerView.dismiss();
                activity.qsPickerView = new PasswordDigitKeyboardPopup(activity.context, activity.clickListener, activity.passwordInput);
                activity.qsPickerView.setOutsideTouchable(true);
                activity.qsPickerView.setFocusable(false);
                activity.qsPickerView.showAtLocation((View) activity.findViewById(R.id.trade_login), 81, 0, 0);
            }
        }
        // Returning false leaves the touch unconsumed, so the field still handles it itself.
        return false;
    }
}
