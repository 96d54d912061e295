/*
 * Click handler that closes the owning PankouDialog's dialog, and does nothing if that dialog is
 * null or not showing.
 */
package com.galrero.mhdxh.widget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final PankouDialog owner;

    DismissClickListener(PankouDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (null != owner.dialog && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
    }
}
