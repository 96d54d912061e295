package com.galrero.mhdxh.ui.trade_activity;

import static com.galrero.mhdxh.ui.main_activity.TradeSession.menu;
import static com.galrero.mhdxh.ui.main_activity.TradeSession.row;
import static com.galrero.stub.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.ui.main_activity.TradeSession;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeLiShiActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Test
    public void historyScreensFromTheTradeMenuListTheOrdersAndDeals() throws Exception {
        MyApp app = TradeSession.startApp();
        XianHuoDetailActivity detail = TradeSession.tradePage();
        app.tradeConnection.sendOrder("1001", "AU", '0', '0', "1", "", '1', "贵金属", "SHGJS");
        app.tradeConnection.sendOrder("1002", "CU", '1', '0', "2", "90000", '0', "有色金属", "YSJS");

        TradeLiShiWTActivity orders = Robolectric.buildActivity(TradeLiShiWTActivity.class,
                menu(detail, R.id.tv_weituolishi, TradeLiShiWTActivity.class)).setup().get();
        ListView orderList = (ListView) orders.findViewById(R.id.lswt_listview);
        // await runs the main looper every 20 ms, so the adapter fills from replies delivered
        // there; after 10 s it returns false and the assertion fails instead of hanging.
        assertTrue(await(() -> orderList.getAdapter().getCount() == 2, 10000));
        // The expected indexes fix the row order: the AU order at 0, shown as 买开 and 全部成交, and the
        // CU order at 1, shown as 卖开 and 已报 at 90000.
        assertEquals(0, row(orderList, 63, "AU", 252, "买开", 157, "全部成交", 113, "1"));
        assertEquals(1, row(orderList, 63, "CU", 252, "卖开", 157, "已报", 129, "90000", 130, "2"));

        TradeLiShiCJActivity deals = Robolectric.buildActivity(TradeLiShiCJActivity.class,
                menu(detail, R.id.tv_chengjiaolishi, TradeLiShiCJActivity.class)).setup().get();
        ListView dealList = (ListView) deals.findViewById(R.id.lscj_listview);
        // Exactly one deal is expected: the AU order, whose history row reads 全部成交; the CU order,
        // still 已报, adds no row.
        assertTrue(await(() -> dealList.getAdapter().getCount() == 1, 10000));
        assertEquals(0, row(dealList, 63, "AU", 270, "买", 113, "1"));
    }
}
