/*
 * Edits the watchlist on HeadEditActivity by touch: the base class has run start-up, the override
 * adds AU so the list holds AG, CU, AU, and press() sends down, move and up events to a row's drag
 * handle or delete button. Changes reach app.getMyStocks() only when the header save button is
 * clicked, which also finishes the screen; leaving by Back keeps the old list.
 */
package com.galrero.mhdxh.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.ui.main_activity.CodeTables;
import com.huatongby.mhdxh.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HeadEditActivityTest extends CodeTables {

    @Before
    @Override
    public void loadCodeTables() throws Exception {
        super.loadCodeTables();
        // the default block AG, CU, and one more
        app.addMyStock(new ContractKey((short) 1001, "AU", (short) 0, "黄金"));
    }

    /**
     * Joins the codes with spaces and trims the trailing one, so three keys read "AG CU AU".
     */
    private static String names(ArrayList stocks) {
        StringBuilder b = new StringBuilder();
        for (Object o : stocks) {
            b.append(((ContractKey) o).code).append(' ');
        }
        return b.toString().trim();
    }

    /** Presses the view with that id in a row of the list, moves to row toRow and lets go; then lets the slide end. */
    private static void press(ListView list, int row, int id, int toRow) {
        View target = list.getChildAt(row).findViewById(id);
        int[] listAt = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(at);
        // Window positions minus the list's give the target's centre in the list's own
        // coordinates, where dispatchTouchEvent expects them.
        float x = at[0] - listAt[0] + target.getWidth() / 2f;
        float y = at[1] - listAt[1] + target.getHeight() / 2f;
        // Shifting by the gap between the two rows' tops puts the finger on the same spot of row
        // toRow; for row 2 to 0 with 60-pixel rows, toY is y minus 120.
        float toY = y + list.getChildAt(toRow).getTop() - list.getChildAt(row).getTop();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With toRow equal to row only down and up are sent, which makes a tap.
        if (toRow != row) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + toY) / 2, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
        // The slide reposts itself each frame until its time is up: its time passes first, so its
        // next frame is its last.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsDraggedAndRemovedAreSavedAsTheWatchlist() {
        HeadEditActivity screen = Robolectric.buildActivity(HeadEditActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Dragging AU to the top gives AU AG CU; deleting row 2 then drops CU, yet the saved
        // watchlist stays untouched until the save click.
        press(list, 2, R.id.drag_handle, 0);
        press(list, 2, R.id.click_delete, 2);
        assertEquals("AG CU AU", names(app.getMyStocks()));

        screen.findViewById(R.id.header_left_edit).performClick();
        assertEquals("AU AG", names(app.getMyStocks()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingWithoutSavingKeepsTheWatchlist() {
        HeadEditActivity screen = Robolectric.buildActivity(HeadEditActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        press(list, 0, R.id.click_delete, 0);
        assertEquals(2, list.getAdapter().getCount());
        screen.onBackPressed();
        assertEquals("AG CU AU", names(app.getMyStocks()));
    }
}
