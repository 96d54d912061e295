/*
 * Runs the quote client against the StandIns servers, which start once for the class. Replies go
 * to a Replies recorder. login() sends a login packet through the given connection, and
 * recorder.get, called with 180 and the value sendLogin returns, hands back the matching
 * DownloadState. The tests cover a good and a bad password, quotes pushed after a batch request
 * filling optionDataStore, and a dropped server being reported and then restored. Both connections
 * close after each test.
 */
package com.galrero.mhdxh.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.stub.Replies;
import com.galrero.stub.StandIns;

import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuoteConnectionTest {
    private MyApp app;
    private final Replies recorder = new Replies();

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Before
    public void started() {
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void closeConnections() {
        app.serverClient.close();
        app.pushClient.close();
    }

    private int login(QuoteConnection manager, String password) {
        // Sends the app's version code, login name and jgId; only the password changes between
        // calls.
        return PacketBuilder.sendLogin(manager, app.versionCode, app.loginName, password, 0, app.jgId, false);
    }

    @Test
    public void loginAcceptsTheConfiguredUserAndRefusesABadPassword() throws Exception {
        app.setServerHandler(recorder);
        DownloadState ok = recorder.get(180, login(app.serverClient, app.loginPwd));
        assertEquals(0, ok.position);
        // A successful login reply has position 0 and a first data byte of 1.
        assertEquals(1, ok.buffer.data[0]);

        DownloadState refused = recorder.get(180, login(app.serverClient, "wrong"));
        assertNotEquals(0, refused.position);
        // A refused login has a non-zero position and carries the server's message in path.
        assertEquals("用户名或密码错误", refused.path);
    }

    @Test
    public void pushedQuotesFillTheOptionDataStoreAndKeepItCurrent() throws Exception {
        // Waits up to 10000 ms for the server connection to get an address, then calls
        // connectDefaultServer.
        assertTrue(StandIns.await(() -> !app.serverClient.getAddress().isEmpty(), 10000));
        app.connectDefaultServer();
        app.setTradeHandler(recorder);
        assertEquals(0, recorder.get(180, login(app.pushClient, app.loginPwd)).position);
        ArrayList<ContractKey> list = new ArrayList<ContractKey>();
        list.add(new ContractKey((short) 1001, "AU", (short) 0, "黄金"));
        // Requests AU in market 1001 on the push connection; the test then polls optionDataStore
        // until fillQuote succeeds.
        PacketBuilder.sendBatchRequest(app.pushClient, list, 1);

        QuoteData au = new QuoteData();
        assertTrue(StandIns.await(() -> app.optionDataStore.fillQuote(au, (short) 1001, "AU", false), 10000));
        assertEquals(34500, au.quote.preSettle);
        assertTrue(au.quote.price > 0 && au.quote.volume > 0);
        assertTrue(au.quote.bidPrices[0] < au.quote.price && au.quote.price < au.quote.askPrices[0]);
        assertTrue(au.quote.askVolumes[4] > 0);

        // Each tick the server records is pushed and replaces the stored quote.
        int trades = au.quote.tradeCount;
        // Polls again until a new fill shows a larger tradeCount than the first one, which shows
        // that a later tick replaced the stored quote.
        assertTrue(StandIns.await(() -> app.optionDataStore.fillQuote(au, (short) 1001, "AU", false)
                && au.quote.tradeCount > trades, 10000));
    }

    private boolean reported(String text) {
        for (Message m : recorder.messages) {
            // Only a message whose what is -100 and whose obj equals the text counts as a report.
            if (m.what == -100 && text.equals(m.obj)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDroppedLinkIsReportedAndTheRestoredOneTakesANewLogin() throws Exception {
        app.setServerHandler(recorder);
        assertEquals(0, recorder.get(180, login(app.serverClient, app.loginPwd)).position);
        // Stopping the quote server drops the app's link, and the app must then report 连接服务器失败.
        StandIns.quotes.stop();
        assertTrue(StandIns.await(() -> reported("连接服务器失败"), 10000));

        // The server restarts with the same arguments each time, so the client can reconnect to it
        // and report 网络已重新连接.
        StandIns.quotes.start(17001, 200);
        assertTrue(StandIns.await(() -> reported("网络已重新连接"), 10000));
        // The restored link needs a new login, which must again succeed with position 0.
        assertEquals(0, recorder.get(180, login(app.serverClient, app.loginPwd)).position);
    }
}
