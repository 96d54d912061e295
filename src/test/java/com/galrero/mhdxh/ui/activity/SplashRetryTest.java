/*
 * Starts the splash with no quote server up, so its login goes nowhere and the failure dialog
 * appears. A QuoteServer is then started: the link comes back but the start stays stalled until
 * the dialog's positive button is clicked, which runs the start again through to MainTabActivity
 * with two markets. Unlike the other splash tests, StandIns is never started here.
 */
package com.galrero.mhdxh.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.stub.QuoteServer;
import com.galrero.stub.StandIns;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashRetryTest {
    private QuoteServer quotes;

    @After
    public void stop() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.serverClient.close();
        app.pushClient.close();
        // quotes is still null when the test stopped before starting the server.
        if (quotes != null) {
            quotes.stop();
        }
    }

    @Test
    public void withNoQuoteServerTheSplashOffersRetryWhichStartsOver() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The timed start sends its login into a link that never comes up, then the failure shows.
        assertTrue(StandIns.await(() -> splash.requestIds[0] != -1, 30000));
        assertTrue(StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("连接服务器失败", shadowOf(dialog).getMessage().toString());

        // The server comes up: the link is back but the lost login leaves the start stalled.
        quotes = new QuoteServer(new File("stubs/server/quotes.txt"));
        quotes.start(17001, 200);
        assertTrue(StandIns.await(() -> !app.serverClient.getAddress().isEmpty(), 10000));
        // The condition never holds, so this just waits out the 500 limit, giving any late reply
        // time to arrive before checking that nothing moved on.
        StandIns.await(() -> false, 500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, app.marketCount);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, app.marketCount);
    }
}
