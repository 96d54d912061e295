/*
 * Caches the six column TextViews of one history data row, so a recycled row skips the lookups.
 */
package com.galrero.mhdxh.adapter;

import android.widget.TextView;

/**
 * 功    能： 历史数据-->适配器的holder
*/
public final class HistoryDataHolder
{
    TextView column1;
    TextView column2;
    TextView column3;
    TextView column4;
    TextView column5;
    TextView column6;
}
