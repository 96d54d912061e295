package com.galrero.mhdxh.ui.main_activity;

import android.view.View;

/**
 * Click handler that ignores every click.
 */
final class NoOpClickListener implements View.OnClickListener
{
     final TradeFragment screen;

    NoOpClickListener(final TradeFragment fragment)
    {
        screen = fragment;
    }

    @Override
    public final void onClick(final View view)
    {
    }
}
