/*
 * Click listener holding the register activity whose onClick ignores both the click and the view.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class UnusedClickListener implements View.OnClickListener {
    final XHRegisterActivity owner;

    UnusedClickListener(XHRegisterActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
