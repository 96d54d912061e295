/*
 * Caches one stock row's views: its scroll view, the three layouts that accept taps and nine
 * column TextViews. It also holds the adapter that created it, fixed at construction.
 */
package com.galrero.mhdxh.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.mhdxh.view.CHScrollView;

final class StockRowHolder
{
    CHScrollView scrollView;
    LinearLayout blockLayout;
    LinearLayout rootLayout;
    LinearLayout contentLayout;
    TextView column1;
    TextView column2;
    TextView column3;
    TextView column4;
    TextView column5;
    TextView column6;
    TextView column7;
    TextView column8;
    TextView column9;
    final StockListAdapter adapter;

    StockRowHolder(StockListAdapter owner)
    {
        adapter = owner;
    }

}
