/*
 * Runs on the service's timer thread once a second and reduces the top activity to its class name,
 * e.g. ComponentInfo{a.b/a.b.Main} to a.b.Main. When alerts are enabled and none is showing, an
 * activity that is not a launcher, not listed and not currentApp gets the alert text set and
 * SHOW_ALERT_MSG posted. Otherwise currentApp follows the foreground activity.
 */
package com.galrero.mhdxh.service;

import com.galrero.market.tools.ValueFormatter;

import java.util.TimerTask;

final class ForegroundCheckTask extends TimerTask
{
  final UnderService service;

  ForegroundCheckTask(UnderService service)
  {
    this.service = service;
  }

  @Override
public final void run()
  {
    String str = this.service.getTopActivityName();
    if (str != null)
    {
      str = str.split("/")[1].split("[}]")[0];
      if ((ValueFormatter.enabled) && (!this.service.alertShown))
      {
        if ((str.endsWith(".Launcher")) || (this.service.allowedApps.contains(str)) || (this.service.whiteListedApps.contains(str)) || (this.service.currentApp.equals(str)))
          return;
        this.service.alertText.setText("您的期权程序不在最前端运行");
        this.service.handler.sendEmptyMessage(UnderService.SHOW_ALERT_MSG);
      }
      else if (!this.service.currentApp.equals(str))
      {
        this.service.currentApp = str;
      }
    }
  }
}
