package com.galrero.mhdxh.adapter;

import android.widget.TextView;

/**
 * Five-column holder that keeps a final reference to the BankQueryAdapter that built it.
 */
final class TextHolder
{
    TextView column1;
    TextView column2;
    TextView column3;
    TextView column4;
    TextView column5;
    final BankQueryAdapter adapter;

    TextHolder(BankQueryAdapter bankQueryAdapter)
    {
        adapter = bankQueryAdapter;
    }

}
