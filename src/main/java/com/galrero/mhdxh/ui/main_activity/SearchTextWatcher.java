/*
 * Live search filter. Each text change reruns the activity's filterSearch with the search field's
 * full current text, not only the changed span, so typing, deleting and pasting all refilter the
 * same way.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final FastSearchActivity owner;

    SearchTextWatcher(FastSearchActivity activity) {
        owner = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        owner.filterSearch(owner.searchEdit.getText()
                .toString());
    }
}
