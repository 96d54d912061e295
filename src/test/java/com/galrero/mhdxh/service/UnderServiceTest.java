/*
 * Drives UnderService's foreground watch: each test binds a fresh service, makes a chosen activity
 * the top of the shadow ActivityManager's one task, runs ForegroundCheckTask by hand and reads
 * alertShown, alertText and the views in UnderService.windowManager. ValueFormatter.enabled is set
 * to true before and after every test, so a value one test changes never reaches the next.
 */
package com.galrero.mhdxh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class UnderServiceTest {
    private ServiceController<UnderService> controller;
    private UnderService service;

    @Before
    public void bound() {
        // Set before create() and bind() so the service's first check already sees the flag true.
        ValueFormatter.enabled = true;
        controller = Robolectric.buildService(UnderService.class).create().bind();
        service = controller.get();
    }

    @After
    public void destroyed() {
        controller.destroy();
        ValueFormatter.enabled = true;
    }

    /** Puts the activity in front and runs the watchdog's check as its timer does. */
    private void inFront(String pkg, String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, activity);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The check runs directly instead of waiting for the service's timer; idling the main
        // looper afterwards lets anything it posts there, such as showing the alert, finish before
        // the caller asserts.
        new ForegroundCheckTask(service).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOwnActivityInFrontIsLeftAloneAForeignOneRaisesTheAlert() {
        inFront(RuntimeEnvironment.getApplication().getPackageName(), MainTabActivity.class.getName());
        assertFalse(service.alertShown);

        inFront("com.example.other", "com.example.other.MainActivity");
        assertTrue(service.alertShown);
        assertEquals("您的期权程序不在最前端运行", service.alertText.getText().toString());
        // The alert must also be attached to the shared static window manager, not just flagged.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(UnderService.windowManager)).getViews()
                .contains(service.alertView));
    }

    @Test
    public void afterTheHomeKeyTheAppThenInFrontIsAccepted() {
        // CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast Android sends when Home is
        // pressed; idling delivers it before the next check runs.
        Intent home = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        inFront("com.example.other", "com.example.other.MainActivity");
        assertFalse(service.alertShown);

        // Back in the app the watch resumes, but the app the user went to stays accepted.
        ValueFormatter.enabled = true;
        inFront("com.example.other", "com.example.other.MainActivity");
        assertFalse(service.alertShown);
        inFront("com.example.third", "com.example.third.MainActivity");
        assertTrue(service.alertShown);
    }

    @Test
    public void aServiceStartedWithoutAClientStopsCleanly() {
        // Passes if starting without a client and then destroying throws nothing.
        Robolectric.buildService(UnderService.class).create().startCommand(0, 1).destroy();
    }
}
