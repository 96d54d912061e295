/*
 * Dismisses the alert overlay on any touch of its cancel button and records the current top
 * activity as currentApp, which ForegroundCheckTask then exempts from alerts. Returning false
 * leaves the touch unconsumed.
 */
package com.galrero.mhdxh.service;

import android.view.MotionEvent;
import android.view.View;

final class CancelTouchListener
  implements View.OnTouchListener
{
  final UnderService service;

  CancelTouchListener(UnderService service)
  {
    this.service = service;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    String str = this.service.getTopActivityName().split("/")[1].split("[}]")[0];
    this.service.currentApp = str;
    try
    {
      UnderService.windowManager.removeView(this.service.alertView);
    }
    catch (IllegalArgumentException e)
    {
    }
    this.service.alertShown = false;
    return false;
  }
}
