/*
 * Tests the market screen, where a horizontal strip of category tabs selects which contracts a
 * quote list shows. Tabs are read as their labels and tapped with synthetic touch events, while
 * rows are read through MyStockActivityTest.cell. A list counts as quoted once it has the expected
 * number of rows and no price cell starts with "-". One test walks categories taken from an ini
 * list and from market rules, checks a change against the previous settlement, and opens the
 * detail screen. The other starts on a pending category and edits the watchlist with the row
 * icons.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketInfoActivityTest extends CodeTables {

    /**
     * Joins the labels of the laid-out tabs with spaces, for example "主力合约 贵金属 模拟交易".
     */
    private static String tabs(ViewGroup strip) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            b.append(((TextView) strip.getChildAt(i).findViewById(R.id.hlv_tv)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    /** A tap on the tab strip's item. */
    private static void tap(ViewGroup strip, int item) {
        View tab = strip.getChildAt(item);
        // Aims at the centre of the tab: x adds getLeft because event coordinates are relative to
        // the strip, while y takes half the tab's height, treating the tab as if it starts at the
        // top of the strip.
        float x = tab.getLeft() + tab.getWidth() / 2f;
        float y = tab.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, so the strip sees a short tap rather
        // than a drag.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(MyStockActivityTest.cell(list, i, R.id.item1)).append(' ');
        }
        return b.toString().trim();
    }

    /**
     * The list fails this check if the row count differs from rows or any price cell still starts
     * with "-".
     */
    private static boolean quoted(ListView list, int rows) {
        if (list.getChildCount() != rows) {
            return false;
        }
        for (int i = 0; i < rows; i++) {
            if (MyStockActivityTest.cell(list, i, R.id.item2).startsWith("-")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void categoriesFromAnIniListAndFromAMarketRuleShowPushedQuotes() throws Exception {
        MarketInfoActivity screen = Robolectric.buildActivity(MarketInfoActivity.class).setup().get();
        ViewGroup strip = (ViewGroup) screen.findViewById(R.id.hlv_listview);
        ListView list = (ListView) screen.findViewById(R.id.lv_mystock);
        // 自选 (600) is left out of the strip.
        assertEquals("主力合约 贵金属 模拟交易", tabs(strip));
        // 主力合约 lists 1000.ini as the server sent it: the dominant contracts.
        assertTrue(StandIns.await(() -> quoted(list, 2), 10000));
        assertEquals("白银 沪铜", names(list));

        // 贵金属 holds the rule "every contract of market 1001".
        tap(strip, 1);
        // Checking the names as well keeps the wait from passing on rows left over from the
        // previous tab.
        assertTrue(StandIns.await(() -> quoted(list, 3) && names(list).equals("黄金 白银 伦敦金"), 10000));
        // 黄金 prices have two decimals; it settled at 345.00 the day before.
        BigDecimal price = new BigDecimal(MyStockActivityTest.cell(list, 0, R.id.item2));
        String change = MyStockActivityTest.cell(list, 0, R.id.item3);
        // The change is the price minus 345.00, or "----" when the two are equal; for example, a
        // price of 346.50 should show "1.50".
        assertEquals(price.compareTo(new BigDecimal("345.00")) == 0 ? "----"
                : price.subtract(new BigDecimal("345.00")).toPlainString(), change);

        // 模拟交易 lists monijiaoyi.ini's "1001|1002,*": every contract of both markets.
        tap(strip, 2);
        assertTrue(StandIns.await(() -> quoted(list, 5) && names(list).equals("黄金 白银 伦敦金 沪铜 沪铝"), 10000));

        tap(strip, 1);
        assertTrue(StandIns.await(() -> names(list).equals("黄金 白银 伦敦金"), 10000));
        // The click goes to the row's layout view, not to the list item.
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(XianHuoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("AU", XianHuoDetailActivity.selectedStock.code);
        // cachedList holds the three rows of the tab that is open, not the five from 模拟交易.
        assertEquals(3, app.cachedList.size());
    }

    @Test
    public void aRowsIconsAddToAndRemoveFromTheWatchlist() throws Exception {
        // Preset as if the home grid had chosen 贵金属; the screen must open on that category and
        // reset pendingCount to 0.
        app.pendingCount = 101;
        MarketInfoActivity screen = Robolectric.buildActivity(MarketInfoActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_mystock);
        assertTrue(StandIns.await(() -> names(list).equals("黄金 白银 伦敦金"), 10000));
        assertEquals(0, app.pendingCount);

        list.getChildAt(0).findViewById(R.id.item_add_minus).performClick();
        assertEquals("添加到自选股", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_add_minus_del).getVisibility());
        // Row 1 is 白银, which is already on the default watchlist, so its delete icon is the one
        // shown.
        list.getChildAt(1).findViewById(R.id.item_add_minus_del).performClick();
        assertEquals("该自选股已删除！", ShadowToast.getTextOfLatestToast());

        StringBuilder codes = new StringBuilder();
        for (Object o : app.getMyStocks()) {
            codes.append(((ContractKey) o).code).append(' ');
        }
        // The default AG and CU, minus AG, plus AU appended at the end, leaves "CU AU".
        assertEquals("CU AU", codes.toString().trim());
    }
}
