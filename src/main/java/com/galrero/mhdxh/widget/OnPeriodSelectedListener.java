package com.galrero.mhdxh.widget;

/**
 * Receives the row picked in a PeriodMenuPopup.
 */
public interface OnPeriodSelectedListener {
    void onItemSelected(int position);
}
