/*
 * Drives the fast-search screen under Robolectric: text typed into its search box filters a result
 * list, and the visible rows are read back as "name code" lines and compared. The helpers open the
 * screen, type text, collect rows, and reach a view inside a given row so that its add icon can be
 * clicked. The tests check matching by initials, by code and by name, and adding to the watchlist,
 * including a refused second add. They also check that an opened result enters a search history
 * that outlives the screen and can be cleared. The watchlist is read through app, inherited from
 * CodeTables.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.data.ContractKey;
import com.huatongby.mhdxh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastSearchActivityTest extends CodeTables {

    private static FastSearchActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be looked up at once.
        return Robolectric.buildActivity(FastSearchActivity.class).setup().get();
    }

    /** Types the text and returns the rows shown as "name code" lines. */
    private static String search(FastSearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.fast_search_edittext)).setText(text);
        return rows((ListView) screen.findViewById(R.id.fast_search_lv));
    }

    private static String rows(ListView list) {
        // Running pending main-looper work first lets the list catch up with the text just set;
        // without it the child count could still reflect the previous results.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            b.append(((TextView) row.findViewById(R.id.tv_fast_search_item_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_fast_search_item_code)).getText()).append('\n');
        }
        // trim drops the final newline, so one row gives "黄金 AU" and no rows give an empty string.
        return b.toString().trim();
    }

    /**
     * getChildAt indexes visible children only, so row 0 is the first row on screen, not an
     * adapter position.
     */
    private static View icon(FastSearchActivity screen, int row, int id) {
        return ((ListView) screen.findViewById(R.id.fast_search_lv)).getChildAt(row).findViewById(id);
    }

    /**
     * Counts matching entries rather than testing for one, so a duplicate add would show up as 2.
     */
    private int countOnWatchlist(String code) {
        int n = 0;
        for (Object o : app.getMyStocks()) {
            n += ((ContractKey) o).code.equals(code) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void findsByPinyinInitialsByCodeAndByName() {
        FastSearchActivity screen = open();
        // "hj" matches 黄金 by its initials, "cu" matches the code CU, "沪" matches both names that
        // start with it (in the order CU then AL), and "xyz" matches nothing, giving the empty
        // string.
        assertEquals("黄金 AU", search(screen, "hj"));
        assertEquals("沪铜 CU", search(screen, "cu"));
        assertEquals("沪铜 CU\n沪铝 AL", search(screen, "沪"));
        assertEquals("", search(screen, "xyz"));
    }

    @Test
    public void anAddFromSearchShowsOnTheWatchlistAndASecondAddIsRefused() {
        FastSearchActivity screen = open();
        search(screen, "hl");
        // After typing "hl", row 0 is 沪铝; pressing its add icon saves it, and the same row then
        // shows its delete icon.
        icon(screen, 0, R.id.img_btn_item_add_minus).performClick();
        assertEquals("添加到自选股", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, icon(screen, 0, R.id.img_btn_item_add_minus_del).getVisibility());
        // A newly built watchlist screen reads the stored list, so the entry added here appears as
        // its last row, at index 2.
        MyStockActivity watchlist = Robolectric.buildActivity(MyStockActivity.class).setup().get();
        ListView list = (ListView) watchlist.findViewById(R.id.lv_mystock);
        assertEquals(3, list.getChildCount());
        assertEquals("沪铝", MyStockActivityTest.cell(list, 2, R.id.item1));

        // 黄金 is shown as not on the list, then added from another screen before its + is pressed.
        search(screen, "hj");
        // Adding through app bypasses the search screen, so its row still offers the add icon; the
        // click has to find the existing entry instead of trusting what the row shows.
        app.addMyStock(new ContractKey((short) 1001, "AU", (short) 0, "黄金"));
        icon(screen, 0, R.id.img_btn_item_add_minus).performClick();
        assertEquals("自选股已存在！", ShadowToast.getTextOfLatestToast());
        // Exactly one AU entry shows that the refused click did not append a second copy.
        assertEquals(1, countOnWatchlist("AU"));
    }

    @Test
    public void historyIsKeptAndCleared() {
        FastSearchActivity screen = open();
        search(screen, "hj");
        ListView results = (ListView) screen.findViewById(R.id.fast_search_lv);
        // Opening a result both starts the detail screen and is what puts 黄金 into the history
        // shown later.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(XianHuoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // selectedStock is static, so the chosen contract can be read from the class without
        // building the detail activity.
        assertEquals("AU", XianHuoDetailActivity.selectedStock.code);

        // Back on the screen, an empty search box shows the history.
        search(screen, "");
        ListView history = (ListView) screen.findViewById(R.id.lv_fast_search_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("黄金 AU", rows(history));

        // A fresh instance shows the same entry, so the history outlives the first activity
        // instance.
        FastSearchActivity again = open();
        ListView kept = (ListView) again.findViewById(R.id.lv_fast_search_history);
        assertEquals("黄金 AU", rows(kept));
        again.findViewById(R.id.tv_clear_history).performClick();
        // Clearing empties the shown list at once, and the check on a third instance shows that
        // the stored history was cleared too.
        assertEquals("", rows(kept));
        assertEquals("", rows((ListView) open().findViewById(R.id.lv_fast_search_history)));
    }
}
