package com.galrero.mhdxh.ui.main_activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows clearPasswordButton only while the watched text is non-empty.
 */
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
            // 8 is View.GONE, so the button takes no layout space. 0 is View.VISIBLE.
            activity.clearPasswordButton.setVisibility(8);
        }
        else {
            activity.clearPasswordButton.setVisibility(0);
        }
    }

    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }
}
