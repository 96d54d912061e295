/*
 * Applies a pick from the more-period menu. The position indexes both periodLabels, shown on the
 * more button, and periodValues, passed to switchPeriod.
 */
package com.galrero.mhdxh.ui.main_activity;

import com.galrero.mhdxh.widget.OnPeriodSelectedListener;

final class PeriodSelectListener implements OnPeriodSelectedListener {
    final KLineFragment owner;

    PeriodSelectListener(KLineFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        owner.moreButton.setText(owner.periodLabels[position]);
        owner.switchPeriod(owner.periodValues[position]);
    }
}
