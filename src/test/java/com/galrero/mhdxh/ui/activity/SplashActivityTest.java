/*
 * Runs the whole start of the app against the StandIns servers: the splash logs in, loads the
 * markets and their code tables, and starts the next screen. With the usual start it opens
 * MainTabActivity with two markets, the first being 1001 with AU at price rate 100, and a loaded
 * market info cache; with needRegister set it opens XHRegisterActivity instead.
 */
package com.galrero.mhdxh.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.ui.main_activity.XHRegisterActivity;
import com.galrero.stub.StandIns;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Test
    public void splashLogsInLoadsCodeTablesAndOpensTheMainTabs() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        final Intent[] next = new Intent[1];
        // The lambda stores what it finds in the one-slot array, since a lambda can only capture
        // effectively final locals; await polls it until it holds or the 20000 limit passes.
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, app.marketCount);
        assertEquals(1001, app.marketIndexes[0]);
        StockEntry au = (StockEntry) app.marketDataArray[0].stockList.get(0);
        assertEquals("AU", au.code);
        assertEquals(100, au.priceRate);
        assertTrue(app.marketInfoCache.loaded);
        assertEquals(2, app.marketInfoCache.search((short) 1001, null, null).sessionCount);
    }

    @Test
    public void aStartThatNeedsRegistrationOpensTheRegistrationForm() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.needRegister = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
        assertEquals(XHRegisterActivity.class.getName(), next[0].getComponent().getClassName());
        // This class has no @After, so this test closes the two connections the splash opened.
        app.serverClient.close();
        app.pushClient.close();
    }
}
