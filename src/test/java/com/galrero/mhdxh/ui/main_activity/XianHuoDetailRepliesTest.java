package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.KLineItem;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.data.TrendPoint;
import com.galrero.mhdxh.download.DownloadState;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.stub.QuoteServer;
import com.galrero.stub.Replies;
import com.galrero.stub.StandIns;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Trend and K-line replies of the quote server read by the detail screen's parsers. */
@RunWith(RobolectricTestRunner.class)
public class XianHuoDetailRepliesTest {
    private static QuoteServer quotes;
    private MyApp app;
    private XianHuoDetailActivity detail;
    private final Replies recorder = new Replies();

    @BeforeClass
    public static void startServer() throws Exception {
        // Ticks only when the test records them, so two replies see the same trades.
        quotes = new QuoteServer(new File("stubs/server/quotes.txt"));
        quotes.start(17001, 3600000);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        quotes.stop();
    }

    @Before
    public void loggedIn() throws Exception {
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.setServerHandler(recorder);
        assertEquals(0, reply(180, PacketBuilder.sendLogin(app.serverClient, app.versionCode, app.loginName,
                app.loginPwd, 0, app.jgId, false)).position);
        // The screen as loadQuote leaves it for 黄金.
        detail = Robolectric.buildActivity(XianHuoDetailActivity.class).get();
        detail.currentQuote = new QuoteData();
        detail.currentQuote.marketId = 1001;
        detail.trendData = new ArrayList();
        detail.klineData = new ArrayList();
    }

    @After
    public void closeConnections() {
        app.serverClient.close();
        app.tradeClient.close();
    }

    private DownloadState reply(int cmd, int seq) throws Exception {
        DownloadState state = recorder.get(cmd, seq);
        assertEquals(0, state.position);
        return state;
    }

    private void kline(int period) throws Exception {
        DownloadState bars = reply(183, PacketBuilder.sendSubscribe(app.serverClient, (short) period, "AU", (short) 1001));
        XianHuoDetailActivity.parseKLineData(detail, bars.buffer.data, bars.buffer.size);
    }

    @Test
    public void dailyKLineReplyGivesTheRecordedDaysAndToday() throws Exception {
        kline(0);
        assertEquals(4, detail.klineData.size());
        KLineItem first = (KLineItem) detail.klineData.get(0);
        assertEquals(20261211, first.date);
        assertEquals(34200, first.open);
        assertEquals(34680, first.high);
        assertEquals(34120, first.low);
        assertEquals(34390, first.close);
        assertEquals(34390, first.settle);
        assertEquals(8200, first.volume);
        assertEquals(12000.0, first.openInterest, 5.0);
    }

    @Test
    public void trendReplyGivesOnePointPerMinuteWithThatMinutesVolume() throws Exception {
        quotes.tick();
        quotes.tick();
        DownloadState trend = reply(183, PacketBuilder.sendQuery(app.serverClient, "AU", (short) 1001, (short) 900));
        XianHuoDetailActivity.parseTrendData(detail, trend.buffer.data, trend.buffer.size);
        // The same trades as one-minute bars.
        kline(1);
        assertTrue(detail.trendData.size() > 0);
        assertEquals(detail.klineData.size(), detail.trendData.size());
        for (int i = 0; i < detail.trendData.size(); i++) {
            TrendPoint point = (TrendPoint) detail.trendData.get(i);
            KLineItem bar = (KLineItem) detail.klineData.get(i);
            assertEquals(bar.date, point.date);
            assertEquals(bar.time, point.time * 100);
            assertEquals(bar.open, point.open);
            assertEquals(bar.high, point.high);
            assertEquals(bar.low, point.low);
            assertEquals(bar.close, point.price);
            assertEquals(bar.volume, (long) point.volume);
            assertTrue(point.average > 0);
        }
    }
}
