package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.ui.activity.SplashActivity;
import com.galrero.stub.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start-up the market screens need: the splash logs in and loads the code tables until it opens the main tabs. */
public final class CodeTables {
    private CodeTables() {
    }

    public static MyApp load() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue("start-up", StandIns.await(() -> shadowOf(splash).getNextStartedActivity() != null, 20000));
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Closes the app's two quote connections, so later tests get no messages meant for this one. */
    public static void close(MyApp app) {
        app.serverClient.close();
        app.tradeClient.close();
    }
}
