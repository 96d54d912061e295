package com.galrero.mhdxh.service;

import android.os.Handler;
import android.os.Message;

/**
 * Adds the alert overlay on the handler's own thread. Only message 201 is handled.
 */
final class AlertHandler extends Handler
{
  final UnderService service;

  AlertHandler(UnderService paramUnderService)
  {
    this.service = paramUnderService;
  }

  @Override
public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    	case 201:
    	      if (!this.service.alertShown) {
    	        // Set before addView so queued duplicate 201 messages add nothing.
    	        this.service.alertShown = true;
    	        UnderService.windowManager.addView(this.service.alertView, UnderService.layoutParams);
    	      }
    }
  }
}
