/*
 * Opens FastTradePrice with the setting screen's current kjfsType under key_kjfstype and starts it
 * for a result with request code 10004. That code keeps the reply apart from the cancel-time
 * screen's 10005.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;

import com.galrero.mhdxh.ui.activity.FastTradePrice;

final class TradePriceClickListener implements View.OnClickListener 
{
    final XHTradeSettingActivity activity;

    TradePriceClickListener(final XHTradeSettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        final Intent intent = new Intent();
        intent.putExtra("key_kjfstype", activity.kjfsType);
        intent.setClass(activity, FastTradePrice.class);
        activity.startActivityForResult(intent, 10004);
    }
}
