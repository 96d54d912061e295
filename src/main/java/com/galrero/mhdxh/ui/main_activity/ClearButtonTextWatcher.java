/*
 * Shows or hides the activity's clearPasswordButton from the watched text after each change. Only
 * afterTextChanged acts, because only the final text matters; the other two TextWatcher callbacks
 * are empty.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonTextWatcher implements TextWatcher
{
     final XHTradeLoginActivity activity;

    ClearButtonTextWatcher(final XHTradeLoginActivity activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(final Editable s)
    {
        if (s.toString().isEmpty()) {
            // GONE, so the button takes no layout space.
            activity.clearPasswordButton.setVisibility(View.GONE);
        }
        else {
            // The button becomes visible once the text has at least one character, for example
            // after the first key is typed.
            activity.clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }
}
