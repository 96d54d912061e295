/*
 * Click listener that opens the TrendFragment's order-book dialog, acting only when the clicked
 * view is the fragment's pankou view.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

final class TrendPankouClickListener implements View.OnClickListener {

    TrendPankouClickListener(TrendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.fragment.pankouView) {
            this.fragment.getActivity().getParent();
            this.fragment.showPankouDialog();
        }
    }

    final TrendFragment fragment;
}
