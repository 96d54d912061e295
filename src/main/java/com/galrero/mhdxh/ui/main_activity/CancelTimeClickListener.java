/*
 * Opens FastAutoOrderCancelTime from the setting screen, passing the activity's current kjfsCdTime
 * under key_kjfscdtime, and starts it for a result with request code 10005, so the reply arrives
 * in that activity's onActivityResult.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Intent;
import android.view.View;

import com.galrero.mhdxh.ui.activity.FastAutoOrderCancelTime;

final class CancelTimeClickListener implements View.OnClickListener
{
     final XHTradeSettingActivity activity;

    CancelTimeClickListener(final XHTradeSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        final Intent intent = new Intent();
        intent.putExtra("key_kjfscdtime", activity.kjfsCdTime);
        intent.setClass(activity, FastAutoOrderCancelTime.class);
        activity.startActivityForResult(intent, 10005);
    }
}
