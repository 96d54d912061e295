package com.galrero.mhdxh.service;

import android.os.Handler;
import android.os.Message;

/**
 * Adds the alert overlay on the handler's own thread. Only SHOW_ALERT_MSG is handled.
 */
final class AlertHandler extends Handler
{
  final UnderService service;

  AlertHandler(UnderService service)
  {
    this.service = service;
  }

  @Override
public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    	case UnderService.SHOW_ALERT_MSG:
    	      if (!this.service.alertShown) {
    	        // Set before addView so queued duplicate SHOW_ALERT_MSG messages add nothing.
    	        this.service.alertShown = true;
    	        UnderService.windowManager.addView(this.service.alertView, UnderService.layoutParams);
    	      }
    }
  }
}
