package com.galrero.mhdxh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrero.market.tools.ValueFormatter;

/**
 * Reacts to system dialogs closing. Only the home-key reason changes state; the recents, lock and
 * assist reasons are recognised but ignored.
 */
public final class HomeKeyReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String str = intent.getAction();
        String logAction = "onReceive: action: " + str;

        if(str.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
        {
            String s = intent.getStringExtra("reason");
            String logReason = "reason: " + s;
            if("homekey".equals(s))
            {
                // Pressing home turns ValueFormatter off for the whole app, and nothing here turns
                // it back on.
                ValueFormatter.enabled = false;
            } else
            if("recentapps".equals(s))
                ;
            else
            if("lock".equals(s))
                ;
            else
            if("assist".equals(s));
        }
    }
}
