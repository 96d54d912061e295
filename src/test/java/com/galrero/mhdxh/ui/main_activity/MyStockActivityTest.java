/*
 * Tests the watchlist screen against a quote server: pushed prices and changes in the rows,
 * opening the detail screen and the header editor, recovery after the quote server restarts with
 * new data, and the header and row columns scrolling sideways together. cell reads a TextView in a
 * visible row and is shared with the other tests in this package. restartQuotes replaces the
 * running QuoteServer with one that serves a given file on port 17001, retrying while the port is
 * still held. The reconnect test restores the usual quotes file in a finally block, so tests that
 * run later see the normal data.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import com.galrero.mhdxh.ui.activity.HeadEditActivity;
import com.galrero.stub.QuoteServer;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyStockActivityTest extends CodeTables {

    /**
     * Reads only rows that are laid out; row is an index among the visible children.
     */
    static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void watchlistShowsPushedQuotesAndOpensTheDetailAndTheEditor() throws Exception {
        MyStockActivity screen = Robolectric.buildActivity(MyStockActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_mystock);
        // A new watchlist starts with the server's default block: the dominant contracts AG and CU.
        assertTrue(StandIns.await(() -> list.getChildCount() == 2 && !cell(list, 1, R.id.item2).startsWith("-"), 10000));
        assertEquals("白银", cell(list, 0, R.id.item1));
        assertEquals("沪铜", cell(list, 1, R.id.item1));
        // Price and change of the pushed quote: CU settled at 71200 the day before.
        int price = Integer.parseInt(cell(list, 1, R.id.item2));
        // The change is the price minus 71200, or "----" at zero; for example, a price of 71350
        // shows "150".
        assertEquals(price == 71200 ? "----" : String.valueOf(price - 71200), cell(list, 1, R.id.item3));

        list.getChildAt(1).findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(XianHuoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // STOCKINDEX carries the clicked row's position, 1 for 沪铜.
        assertEquals(1, detail.getIntExtra("STOCKINDEX", -1));
        assertEquals("CU", XianHuoDetailActivity.selectedStock.code);
        // cachedList holds both watchlist rows, not only the clicked contract.
        assertEquals(2, app.cachedList.size());

        screen.findViewById(R.id.header_left_edit).performClick();
        assertEquals(HeadEditActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quotesComeBackAfterTheQuoteLinkDrops() throws Exception {
        MyStockActivity screen = Robolectric.buildActivity(MyStockActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_mystock);
        assertTrue(StandIns.await(() -> list.getChildCount() == 2 && !cell(list, 1, R.id.item2).startsWith("-"), 10000));

        // The quote server goes down and comes back, now with CU settled at 90000.
        File data = File.createTempFile("quotes", ".txt");
        data.deleteOnExit();
        // The temporary copy differs from the usual quotes file only in CU's settlement figure, so
        // the file on disk stays unchanged.
        String text = new String(Files.readAllBytes(new File("stubs/server/quotes.txt").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), text.replace("CU 沪铜 YS 0 1 10 71200", "CU 沪铜 YS 0 1 10 90000")
                .getBytes(StandardCharsets.UTF_8));
        restartQuotes(data);
        try {
            // The watchlist logs in again on the new link and asks for its quotes anew.
            assertTrue(StandIns.await(() -> cell(list, 1, R.id.item2).matches("\\d+")
                    && Integer.parseInt(cell(list, 1, R.id.item2)) > 85000, 40000));
        } finally {
            // Restored even when the assertion fails, so later tests get the usual quotes on the
            // same port.
            restartQuotes(new File("stubs/server/quotes.txt"));
        }
    }

    private static void restartQuotes(File data) throws Exception {
        // The old server is stopped first so that the new one can bind to the same port.
        StandIns.quotes.stop();
        QuoteServer server = new QuoteServer(data);
        for (int i = 0; ; i++) {
            try {
                // The port may not be free right after stop, so a BindException is retried every
                // 100 ms; the attempt with i at 100 rethrows, giving 101 tries over about ten
                // seconds.
                server.start(17001, 200);
                break;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // Later calls to restartQuotes stop this instance through the field.
        StandIns.quotes = server;
    }

    @Test
    public void headerAndRowColumnsScrollSidewaysTogether() throws Exception {
        MyStockActivity screen = Robolectric.buildActivity(MyStockActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_mystock);
        assertTrue(StandIns.await(() -> list.getChildCount() == 2, 10000));
        View header = screen.findViewById(R.id.item_scroll_title);
        // A slow drag of the header columns to the left.
        float y = header.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 5; i++) {
            header.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 300 - i * 40, y, 0));
        }
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, 100, y, 0));
        // Lets scroll work pending on the main looper run for one simulated second before the
        // offsets are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int left = header.getScrollX();
        assertTrue(left > 0);
        // Each visible row's scroll view must sit at the header's offset.
        assertEquals(left, list.getChildAt(0).findViewById(R.id.item_scroll).getScrollX());
        assertEquals(left, list.getChildAt(1).findViewById(R.id.item_scroll).getScrollX());
    }
}
