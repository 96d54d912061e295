package com.galrero.mhdxh.adapter;

import android.widget.TextView;

/**
 * Caches the five text views of one bank-query row and keeps the BankQueryAdapter that built it.
 */
final class BankQueryHolder
{
    TextView column1;
    TextView column2;
    TextView column3;
    TextView column4;
    TextView column5;
    final BankQueryAdapter adapter;

    BankQueryHolder(BankQueryAdapter bankQueryAdapter)
    {
        adapter = bankQueryAdapter;
    }

}
