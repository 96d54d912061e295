/*
 * Closes the given news detail activity by calling its finish() whenever the view this listener is
 * attached to is clicked.
 */
package com.galrero.mhdxh.ui.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    BackClickListener(NewsDetailActivity newsDetailActivity) {
        activity = newsDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
