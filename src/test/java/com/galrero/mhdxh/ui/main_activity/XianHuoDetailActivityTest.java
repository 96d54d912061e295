/*
 * Tests the quote detail screen: trend and K-line pages, the order book dialog, swiping between
 * contracts, the watchlist toggle, recreation and a start with no contract. The app field comes
 * from the CodeTables base. Most tests open the screen as the watchlist does: they set up the
 * watchlist, wait for its two rows, click one and build the detail from the intent it starts.
 * Assertions poll the activity's data lists, filled from server replies and pushes, through
 * StandIns.await.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.KLineItem;
import com.galrero.mhdxh.data.TrendPoint;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XianHuoDetailActivityTest extends CodeTables {
    /**
     * yyyyMMdd as an int, matching the date fields of trend points and bars; dividing by 100
     * leaves yyyyMM.
     */
    private final int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

    /** Opens the detail as the watchlist does from a row: the watchlist holds AG 白银 and CU 沪铜. */
    private XianHuoDetailActivity openFromWatchlist(int row) throws Exception {
        return detailFromWatchlist(row).setup().get();
    }

    /**
     * Returns the controller before setup, so the recreation test can keep it and recreate the
     * same screen.
     */
    private ActivityController<XianHuoDetailActivity> detailFromWatchlist(int row) throws Exception {
        MyStockActivity watchlist = Robolectric.buildActivity(MyStockActivity.class).setup().get();
        ListView list = (ListView) watchlist.findViewById(R.id.lv_mystock);
        // Two child views mean the rows are laid out, AG first and CU second, before one is
        // clicked.
        assertTrue(StandIns.await(() -> list.getChildCount() == 2, 10000));
        list.getChildAt(row).findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(watchlist).getNextStartedActivity();
        return Robolectric.buildActivity(XianHuoDetailActivity.class, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Optional minus, digits and an optional fraction; an empty or dash-filled field does not
     * match.
     */
    private static boolean number(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");
    }

    @Test
    public void trendPageShowsTheServersPointsAndPushesMoveTheHeaderPrice() throws Exception {
        XianHuoDetailActivity screen = openFromWatchlist(1);
        assertEquals("沪铜", screen.titleText.getText().toString());
        // The server's minutes carry a high; points added from pushes do not.
        assertTrue(StandIns.await(() -> screen.trendData.size() > 0
                && ((TrendPoint) screen.trendData.get(0)).high > 0, 10000));
        // Every point must be dated today, with times never going backward.
        int lastTime = 0;
        for (Object o : screen.trendData) {
            TrendPoint point = (TrendPoint) o;
            assertEquals(today, point.date);
            assertTrue(point.time >= lastTime);
            // CU settled at 71200, and each trade moves it a few ticks of 10.
            assertTrue(Math.abs(point.price - 71200) < 5000 && point.price % 10 == 0);
            lastTime = point.time;
        }
        // Pushes of the last minute move its price and volume on; its range and average stay.
        TrendPoint first = (TrendPoint) screen.trendData.get(0);
        // The first point's average must lie within its low and high, and its volume be positive.
        assertTrue(first.low <= first.average && first.average <= first.high && first.volume > 0);

        View trend = screen.timeShareFragment.getView();
        // First waits for a numeric price, then for a different one, which only a push can bring.
        assertTrue(StandIns.await(() -> number(text(trend, R.id.tv_detail_now_price)), 10000));
        String shown = text(trend, R.id.tv_detail_now_price);
        assertTrue(StandIns.await(() -> !text(trend, R.id.tv_detail_now_price).equals(shown), 10000));
        assertTrue(number(text(trend, R.id.tv_detail_now_price)));
    }

    @Test
    public void klinePageShowsDayBarsAndTheThreeMinuteAndMonthPeriodsFromMore() throws Exception {
        XianHuoDetailActivity screen = openFromWatchlist(1);
        screen.findViewById(R.id.btn_bottom_k_line).performClick();
        // Three bars: two past days from the server and today's bar.
        assertTrue(StandIns.await(() -> screen.klineData.size() == 3, 10000));
        // The server's past daily bars of CU, then today's bar from its trades.
        KLineItem day = (KLineItem) screen.klineData.get(0);
        assertEquals(20261214, day.date);
        assertEquals(70800, day.open);
        assertEquals(71350, day.high);
        assertEquals(70650, day.low);
        assertEquals(71100, day.close);
        assertEquals(15200, day.volume);
        assertEquals(20261215, ((KLineItem) screen.klineData.get(1)).date);
        assertEquals(today, ((KLineItem) screen.klineData.get(2)).date);

        KLineFragment kline = screen.klineFragment;
        // The more button opens a popup whose list's first item is 3分钟; choosing it closes the
        // popup and labels the button.
        kline.getView().findViewById(R.id.kline_rg_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView periods = (ListView) menu.getContentView();
        assertEquals("3分钟", text(periods.getAdapter().getView(0, null, periods), R.id.xh_detail_kline_popwindow_item));
        periods.performItemClick(null, 0, 0);
        assertFalse(menu.isShowing());
        assertEquals("3分钟", text(kline.getView(), R.id.kline_rg_more));
        // The 1-minute bars of the server are merged three by three.
        assertTrue(StandIns.await(() -> screen.requestTick == 3, 10000));
        int minutes = screen.klineData.size();
        assertTrue(minutes > 0);
        // The intraday trend, compressed, follows when it starts after the last bar (a minute can turn
        // between the two replies), so at least the merged bars are there.
        assertTrue("3-minute bars of " + minutes + " minutes, trend " + screen.trendData.size(),
                screen.mergedKline.size() >= (minutes + 2) / 3);
        // The first merged bar's volume must equal the summed volume of the first three minute
        // bars, or of all of them if fewer than three.
        long firstThree = 0;
        for (int i = 0; i < minutes && i < 3; i++) {
            firstThree += ((KLineItem) screen.klineData.get(i)).volume;
        }
        assertEquals(firstThree, ((KLineItem) screen.mergedKline.get(0)).volume);
        // Every merged bar built from the server's minutes is dated today, its close within its
        // low and high.
        for (int i = 0; i < (minutes + 2) / 3; i++) {
            KLineItem bar = (KLineItem) screen.mergedKline.get(i);
            assertEquals(today, bar.date);
            assertTrue(bar.low <= bar.close && bar.close <= bar.high && bar.volume > 0);
        }

        // 一月: a month bar holds its days' volume once; the last bar also takes the lots pushed since.
        kline.getView().findViewById(R.id.kline_rg_more).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 5, 5);
        assertTrue(StandIns.await(() -> screen.monthData.size() > 0, 10000));
        KLineItem month = (KLineItem) screen.monthData.get(0);
        long days = 0;
        for (Object o : screen.klineData) {
            KLineItem bar = (KLineItem) o;
            // Comparing date / 100 keeps only the days of the month bar's year and month.
            if (bar.date / 100 == month.date / 100) {
                days += bar.volume;
            }
        }
        // The month's volume beyond its days is what pushes added since, expected from 0 to 999.
        long pushed = month.volume - days;
        assertTrue("month volume " + month.volume + ", its days " + days, pushed >= 0 && pushed < 1000);
    }

    @Test
    public void orderBookShowsThePushedBidsAndAsks() throws Exception {
        XianHuoDetailActivity screen = openFromWatchlist(1);
        View trend = screen.timeShareFragment.getView();
        assertTrue(StandIns.await(() -> number(text(trend, R.id.tv_detail_now_price)), 10000));
        trend.findViewById(R.id.tv_detail_pankou).performClick();
        // Tapping pankou shows the order book as the latest dialog; its views are read from the
        // dialog's root view.
        Dialog book = ShadowDialog.getLatestDialog();
        assertTrue(book.isShowing());
        View v = book.findViewById(R.id.tv_zuixin_content).getRootView();
        int last = Integer.parseInt(text(v, R.id.tv_zuixin_content));
        // The server quotes the best bid one tick (10) under the last price, the best ask one over.
        assertEquals(String.valueOf(last - 10), text(v, R.id.tv_buyjia_content));
        assertEquals(String.valueOf(last + 10), text(v, R.id.tv_selljia_content));
        // At least 5 lots are quoted on each side.
        assertTrue(Integer.parseInt(text(v, R.id.tv_buyliang_content)) >= 5);
        assertTrue(Integer.parseInt(text(v, R.id.tv_sellliang_content)) >= 5);
    }

    @Test
    public void flingsPageToTheNextAndPreviousContractWithinTheList() throws Exception {
        XianHuoDetailActivity screen = openFromWatchlist(0);
        assertEquals("白银", screen.titleText.getText().toString());
        View content = screen.findViewById(R.id.framelayout_xh_detail_activity);
        // An upward fling moves to the next contract in the watchlist's order, AG then CU.
        fling(content, -1);
        assertEquals("CU", XianHuoDetailActivity.selectedStock.code);
        assertEquals("沪铜", screen.titleText.getText().toString());
        // The last contract of the list stays.
        fling(content, -1);
        assertEquals("CU", XianHuoDetailActivity.selectedStock.code);
        fling(content, 1);
        assertEquals("AG", XianHuoDetailActivity.selectedStock.code);
        assertEquals("白银", screen.titleText.getText().toString());
        // A trend price under 10000 shows AG's data has replaced CU's, which trades around 71200.
        assertTrue(StandIns.await(() -> screen.trendData.size() > 0
                && ((TrendPoint) screen.trendData.get(0)).price < 10000, 10000));
    }

    /** A quick vertical swipe over the chart: up (-1) or down (1). */
    private static void fling(View view, int direction) {
        // Down at (200, 400), five moves 50 px apart every 10 ms, then up 250 px away at 60 ms: a
        // 250 px swipe in 60 ms.
        float x = 200;
        float y = 400;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + direction * 50 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + direction * 250, 0));
    }

    @Test
    public void theHeaderIconRemovesAndAddsTheContract() throws Exception {
        XianHuoDetailActivity screen = openFromWatchlist(0);
        View trend = screen.timeShareFragment.getView();
        assertTrue(StandIns.await(() -> number(text(trend, R.id.tv_detail_now_price)), 10000));
        View icon = screen.findViewById(R.id.xianhuo_public_head_add_cut);
        // The first tap removes AG, leaving one watchlist contract and the add icon; the second
        // adds it back at the end.
        icon.performClick();
        assertEquals("该自选股已删除！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.getMyStocks().size());
        assertEquals(R.drawable.img18_add_small_, shadowOf(icon.getBackground()).getCreatedFromResId());
        icon.performClick();
        assertEquals("已添加到自选股！", ShadowToast.getTextOfLatestToast());
        ContractKey added = (ContractKey) app.getMyStocks().get(1);
        assertEquals("AG", added.code);
        assertEquals("白银", added.name);
        assertNotEquals(R.drawable.img18_add_small_, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theChartsComeBackWhenTheScreenIsCreatedAgain() throws Exception {
        ActivityController<XianHuoDetailActivity> controller = detailFromWatchlist(1).setup();
        controller.get().findViewById(R.id.btn_bottom_k_line).performClick();
        assertTrue(StandIns.await(() -> controller.get().klineData.size() == 3, 10000));
        // As on a rotation: the system makes the screen's fragments anew.
        controller.recreate();
        XianHuoDetailActivity screen = controller.get();
        // Either list filling is enough, since the rebuilt screen may come back on either page.
        assertTrue(StandIns.await(() -> screen.trendData.size() > 0 || screen.klineData.size() > 0, 10000));
        assertEquals("沪铜", screen.titleText.getText().toString());
    }

    @Test
    public void theKLineChartTakesAMovingAverageSettingOfFewerPeriods() throws Exception {
        // A moving average setting of two periods, "5,10"; the test passes if drawing the chart
        // throws nothing.
        AppSettings.getInstance().getPreferences().edit().putString("set_ma", "5,10").commit();
        XianHuoDetailActivity screen = openFromWatchlist(1);
        screen.findViewById(R.id.btn_bottom_k_line).performClick();
        assertTrue(StandIns.await(() -> screen.klineData.size() == 3, 10000));
        // The flipper's first child is drawn onto a 480×800 bitmap, which runs the chart's drawing
        // code with the setting.
        View chart = ((ViewGroup) screen.klineFragment.getView().findViewById(R.id.xh_kline_flipper)).getChildAt(0);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theTrendPageWithNoContractAsksForNothing() throws Exception {
        // selectedStock is static, so it is cleared before building a screen with no intent; the
        // screen must stay on page 0 with entry 0 of requestIds still 0.
        XianHuoDetailActivity.selectedStock = null;
        XianHuoDetailActivity screen = Robolectric.buildActivity(XianHuoDetailActivity.class).setup().get();
        assertEquals(0, screen.currentPage);
        assertEquals(0, screen.requestIds[0]);
    }
}
