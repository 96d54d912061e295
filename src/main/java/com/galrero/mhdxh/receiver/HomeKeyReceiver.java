package com.galrero.mhdxh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.market.tools.ValueFormatter;

/**
 * Reacts to system dialogs closing. Only the home-key reason changes state; other reasons (recent
 * apps, lock, assist) are ignored.
 */
public final class HomeKeyReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        {
            String reason = intent.getStringExtra("reason");
            if("homekey".equals(reason))
            {
                // Pressing home turns ValueFormatter off for the whole app, and nothing here turns
                // it back on.
                ValueFormatter.enabled = false;
            }
        }
    }
}
