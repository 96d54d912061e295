/*
 * Holds the nine column TextViews of one history query row, reused when the row view is recycled.
 */
package com.galrero.mhdxh.adapter;

import android.widget.TextView;

public final class HistoryQueryHolder
{
    TextView column1;
    TextView column2;
    TextView column3;
    TextView column4;
    TextView column5;
    TextView column6;
    TextView column7;
    TextView column8;
    TextView column9;

}
