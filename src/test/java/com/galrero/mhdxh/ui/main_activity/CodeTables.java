package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.ui.activity.SplashActivity;
import com.galrero.stub.StandIns;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests of the market screens: the stand-ins run for the class, and each test begins
 * after the splash has logged in and loaded the code tables, as the app's start-up does.
 */
public abstract class CodeTables {
    protected MyApp app;

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Before
    public void loadCodeTables() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue("start-up", StandIns.await(() -> shadowOf(splash).getNextStartedActivity() != null, 20000));
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Closes the app's two quote connections, so later tests get no messages meant for this one. */
    @After
    public void closeConnections() {
        app.serverClient.close();
        app.pushClient.close();
    }
}
