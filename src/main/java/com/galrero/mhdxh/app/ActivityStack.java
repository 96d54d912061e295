/*
 * Holds the app's open activities in one static Stack and ends the app through it. Activities are
 * pushed and removed as they come and go. getMainTabActivity searches the stack for the main tab,
 * which confirmExit uses as the host of the exit dialog. Both dialog buttons get this instance,
 * and the exit button calls exitProcess, which finishes every tracked activity and then kills the
 * process.
 */
package com.galrero.mhdxh.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;

import com.galrero.mhdxh.ui.main_activity.MainTabActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps track of the open activities and handles exiting the application.
 */

public class ActivityStack {
    /**
     * Lazily created on the first getInstance call; all other state is static.
     */
    private static ActivityStack instance = null;

    /**
     * Null until the first push or removeActivity call, so the readers below check for null first.
     */
    private static Stack activities = null;

    private static String TAG = ActivityStack.class.getSimpleName();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static void push(Activity mActivity) {
        if (activities == null) {
            activities = new Stack();
        }
        activities.add(mActivity);
    }

    /**
     * Iterates in push order and returns the earliest-pushed MainTabActivity, or null if none is
     * tracked.
     */
    public static MainTabActivity getMainTabActivity() {
        if (activities != null) {
            Iterator iter = activities.iterator();
            Activity mActivity;
            while (iter.hasNext()) {
                mActivity = (Activity) iter.next();
                if (mActivity instanceof MainTabActivity) {
                    return (MainTabActivity) mActivity;
                }
            }
        }
        return null;
    }

    public static void removeActivity(Activity mActivity) {
        if (activities == null) {
            activities = new Stack();
        }
        if (mActivity != null) {
            activities.remove(mActivity);
        }
    }

    /**
     * Calls finish on each tracked activity that is not already finishing, then empties the stack,
     * so a second call does nothing.
     */
    public static void finishAll() {
        if (activities != null) {
            int n = activities.size();
            for (int i = 0; i < n; i++) {
                if (activities.get(i) != null) {
                    if (!((Activity) activities.get(i)).isFinishing()) {
                        ((Activity) activities.get(i)).finish();
                    }
                }
            }
            activities.clear();
        }
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static int getActivityCount() {
        if (activities == null) {
            return 0;
        }
        return activities.size();
    }

    /**
     * Finishes the activities, asks ActivityManager to kill this package's background processes,
     * then kills its own pid. The finally block repeats the kill, so the process ends even if an
     * earlier step threw.
     */
    static void exitProcess() {
        try {
            finishAll();
            ActivityManager activityMgr = (ActivityManager) MyApp
                    .getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(
                    MyApp.getInstance().getApplicationContext()
                        .getPackageName());
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Process.killProcess(Process.myPid());
            System.exit(0);

        }
    }

    /**
     * With logout true and a main tab present, exiting waits for the dialog's confirm button;
     * otherwise the process ends at once.
     */
    public final void confirmExit(boolean logout) {
        if (logout && getMainTabActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    getMainTabActivity());
            alertDialog.setTitle("退出程序")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton("确定", new ExitClickListener(this))
                    .setNegativeButton("取消", new CancelClickListener(this))
                    .show();
        } else {
            exitProcess();
        }

    }
}
