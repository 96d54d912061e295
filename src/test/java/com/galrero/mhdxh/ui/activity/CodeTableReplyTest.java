/*
 * Replays the start-up exchange with the quote server into a Replies recorder: a login, then a
 * code table request for market 1002, keeping the raw 183 reply. The app is then set up as if its
 * market list named only 1002, and SplashActivity.saveCodeTable is fed that reply minus its last
 * three bytes; it must return false and add no stocks.
 */
package com.galrero.mhdxh.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.MarketDataEntry;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.stub.Replies;
import com.galrero.stub.StandIns;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A market's code table reply (183/15) cut short, as the splash checks it (SplashActivity.saveCodeTable). */
@RunWith(RobolectricTestRunner.class)
public class CodeTableReplyTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final Replies recorder = new Replies();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @After
    public void closeConnections() {
        app.serverClient.close();
        app.pushClient.close();
    }

    /**
     * Returns the recorded reply to command cmd whose sequence number is seq, as the PacketBuilder
     * send methods return it; position 0 means none of it has been read yet.
     */
    private DownloadState reply(int cmd, int seq) throws Exception {
        DownloadState state = recorder.get(cmd, seq);
        assertEquals(0, state.position);
        return state;
    }

    @Test
    public void aCutShortCodeTableReplyIsRefused() throws Exception {
        app.setServerHandler(recorder);
        reply(180, PacketBuilder.sendLogin(app.serverClient, app.versionCode, app.loginName, app.loginPwd, 0,
                app.jgId, false));
        DownloadState table = reply(183, PacketBuilder.sendCodeRequest(app.serverClient, 0, 0, (short) 1002,
                (short) 0, (short) 0, (short) 0));
        // The market list names 1002 and its table is still empty.
        app.marketCount = 1;
        app.marketIndexes[0] = 1002;
        app.marketDataArray[0] = new MarketDataEntry();
        // Built without setup(), so the splash never runs its own start-up; it only supplies
        // saveCodeTable with the app to save into.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.app = app;

        // A cut-short reply is refused, so the splash asks for the market again.
        assertFalse(splash.saveCodeTable(table.buffer.data, table.buffer.size - 3, 1002));
        assertEquals(0, app.marketDataArray[0].stockList.size());
    }
}
