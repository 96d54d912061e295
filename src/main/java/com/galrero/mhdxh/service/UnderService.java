/*
 * Background service that, once bound, checks the foreground activity every second and shows an
 * overlay alert above other apps when that activity is not exempt. Its package-private fields are
 * shared state: ForegroundCheckTask reads the lists and currentApp on a timer thread, AlertHandler
 * adds the overlay on the binding thread, and CancelTouchListener removes it. onBind must run
 * before any of them, since it creates the view, window manager, handler and timer they use.
 */
package com.galrero.mhdxh.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.SSLEncrypt;
import com.galrero.mhdxh.receiver.HomeKeyReceiver;
import com.galrero.market.tools.ValueFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Timer;

public class UnderService extends Service
{
  /**
   * Static and set only in onBind; AlertHandler passes it to addView.
   */
  static WindowManager.LayoutParams layoutParams;
  /**
   * Holds this class's own fully qualified name as a string.
   */
  public static String SERVICE_CLASS_NAME = "com.galrero.mhdxh.service.UnderService";
  Button cancelButton;
  private HomeKeyReceiver closeDialogReceiver;
  /**
   * currentApp and alertShown are volatile because the timer thread reads and writes them
   * alongside the threads running the handler and the touch listener.
   */
  volatile String currentApp;
  View alertView;
  volatile boolean alertShown = false;
  Handler handler = null;
  /**
   * The message that has AlertHandler show the alert.
   */
  static final int SHOW_ALERT_MSG = 201;
  TextView alertText;
  HashSet allowedApps = new HashSet();
  private Timer timer;
  HashSet whiteListedApps = new HashSet();
  static WindowManager windowManager;
  private boolean running = true;

  public UnderService()
  {
    this.closeDialogReceiver = null;
    this.currentApp = "";
  }

  @Override
public void onCreate()
  {
    
    // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which Android broadcasts when system dialogs are
    // dismissed, such as on a Home press.
    this.closeDialogReceiver = new HomeKeyReceiver();
    IntentFilter filter = new IntentFilter(
		  Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    registerReceiver(this.closeDialogReceiver, filter);
  
    super.onCreate();
  }
  
  @Override
public void onDestroy()
  {
    if (this.closeDialogReceiver != null)
      unregisterReceiver(this.closeDialogReceiver);
    // The timer and the alert exist only once a client has bound.
    if (this.timer != null)
      this.timer.cancel();
    // Removed only while shown, since removeView throws IllegalArgumentException for a view that
    // is not attached.
    if (this.alertShown)
      windowManager.removeView(this.alertView);
  }

  private void loadWhiteList()
  {
    String list = SSLEncrypt.GetPbBarray();
    if (list != null)
    {
      // Names are split on commas without trimming, so spaces stay part of a name, which must
      // match the class name from getTopActivityName exactly.
      String[] names = list.split(",");
      for (int i = 0; i < names.length; i++)
      {
        String name = names[i];
        if (!this.whiteListedApps.contains(name))
          this.whiteListedApps.add(name);
      }
    }
  }

  final String getTopActivityName()
  {
    // Asks only for the most recent task; the result is its top activity's ComponentName string,
    // of the form ComponentInfo{package/class}, or null when the list is empty.
    List tasks = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    if (tasks != null && !tasks.isEmpty())
      return ((ActivityManager.RunningTaskInfo)tasks.get(0)).topActivity.toString();
    return null;
  }

  @Override
public IBinder onBind(Intent intent)
  {
    this.alertView = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hold_alert,	null);
    this.alertText = ((TextView)this.alertView.findViewById(R.id.AlertText));
    this.cancelButton = ((Button)this.alertView.findViewById(R.id.buttonCancel));
    if (this.cancelButton != null)
      this.cancelButton.setOnTouchListener(new CancelTouchListener(this));
   
    windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    UnderService.layoutParams = new WindowManager.LayoutParams();
    // The overlay draws above other apps, and touches outside the alert reach the app below.
    UnderService.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    UnderService.layoutParams.format = PixelFormat.RGBA_8888;
    UnderService.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    UnderService.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    UnderService.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    UnderService.layoutParams.gravity = Gravity.CENTER_VERTICAL;
    
    loadWhiteList();
    // The Handler attaches to the looper of the thread running onBind. That lets the timer thread
    // post SHOW_ALERT_MSG and have addView run there.
    if (this.handler == null)
      this.handler = new AlertHandler(this);
    // Replaces the set created at construction with the names from ValueFormatter.
    this.allowedApps = ValueFormatter.getActivityNames(this);
    // A daemon timer, so its thread does not keep the process alive; the first check runs one
    // second after binding.
    this.timer = new Timer(true);
    this.timer.schedule(new ForegroundCheckTask(this), 1000L, 1000L);
    // No binder is returned, so bound clients get no interface to call.
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId)
  {
    super.onStart(intent, startId);
  }

  @Override
public int onStartCommand(Intent intent, int flags, int startId)
  {
    return super.onStartCommand(intent, flags, startId);
  }
}
