/*
 * Tests HomeEditActivity, which the home grid's last cell opens: editor.items lists the shown
 * markets, an entry with an empty id as the separator, then the hidden ones. Tapping add or
 * delete, or dragging a row across the separator with drag(), moves a market between the two
 * groups; the save button finishes the editor and writes the shown ids, after 600, to
 * app.homeMarkets, which the home grid and a fresh app.onCreate() then read back.
 */
package com.galrero.mhdxh.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galrero.market.tools.ScrollLayout;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.Category;
import com.galrero.mhdxh.dslv.DragSortListView;
import com.galrero.mhdxh.ui.main_activity.HomeActivity;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HomeEditActivityTest {
    private MyApp app;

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
        // As after the splash: otherwise the screens take the start for a restart.
        app.marketCount = 1;
    }

    private static List<String> ids(List categories) {
        List<String> ids = new ArrayList<String>();
        for (Object o : categories) {
            ids.add(((Category) o).id);
        }
        return ids;
    }

    /**
     * Idles the main looper first so pending layout is done, then maps the adapter position to a
     * child index, since getChildAt counts only the rows on screen from getFirstVisiblePosition().
     */
    private static View row(DragSortListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Presses the row's drag handle, moves it onto the row at to and lets it go. */
    private static void drag(DragSortListView list, int from, int to) {
        View handle = row(list, from).findViewById(R.id.drag_handle);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        // The handle's own rectangle, moved into the list's coordinates, gives the point to press;
        // dy moves that point onto the target row.
        list.offsetDescendantRectToMyCoords(handle, r);
        int dy = row(list, to).getTop() - row(list, from).getTop();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r.centerX(), r.centerY() + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY() + dy, 0));
        // The drop slides in frame by frame.
        for (int i = 0; i < 40; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private HomeEditActivity openEditor(HomeActivity home) {
        ScrollLayout pages = (ScrollLayout) home.findViewById(R.id.scrolllayout_home);
        GridView page = (GridView) pages.getChildAt(0);
        int last = page.getAdapter().getCount() - 1;
        // Clicking the last cell starts the editor; the intent is taken from the home activity and
        // used to build the editor as the system would.
        page.performItemClick(page.getChildAt(last), last, last);
        return Robolectric.buildActivity(HomeEditActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void editedMarketsAreSavedShownOnTheHomeGridAndReloaded() {
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeEditActivity editor = openEditor(homeController.get());
        DragSortListView list = (DragSortListView) editor.findViewById(R.id.list);
        assertEquals("[602, 101, 605, , 102, 604]", ids(editor.items).toString());

        // Add on the hidden 604 moves it to the end of the shown group; delete on 602 moves it to
        // the head of the hidden group; dragging row 2 to 0 then puts 604 first.
        row(list, 5).findViewById(R.id.click_add).performClick();
        assertEquals("[602, 101, 605, 604, , 102]", ids(editor.items).toString());
        row(list, 0).findViewById(R.id.click_delete).performClick();
        assertEquals("[101, 605, 604, , 602, 102]", ids(editor.items).toString());
        drag(list, 2, 0);
        assertEquals("[604, 101, 605, , 602, 102]", ids(editor.items).toString());

        editor.findViewById(R.id.tv_main_home_yellow_set).performClick();
        assertEquals(true, editor.isFinishing());
        // 600 is saved ahead of the markets from the editor though it was never among its rows.
        assertEquals("[600, 604, 101, 605]", ids(app.homeMarkets).toString());

        // Pausing and resuming the home screen makes it pick up the saved list, checked here by
        // the name of the category at grid position 1.
        homeController.pause().resume();
        GridView page = (GridView) ((ScrollLayout) homeController.get().findViewById(R.id.scrolllayout_home))
                .getChildAt(0);
        assertEquals("优惠专栏", ((Category) page.getAdapter().getItem(1)).name);

        // Re-running onCreate reloads the saved markets, so they were stored and not only kept in
        // memory.
        app.onCreate();
        assertEquals("[600, 604, 101, 605]", ids(app.homeMarkets).toString());
    }

    @Test
    public void draggingARowAcrossTheSeparatorShowsOrHidesItsMarket() {
        HomeEditActivity editor = openEditor(Robolectric.buildActivity(HomeActivity.class).setup().get());
        DragSortListView list = (DragSortListView) editor.findViewById(R.id.list);
        // 有色金属 onto the separator row joins the shown ones.
        drag(list, 4, 3);
        assertEquals("[602, 101, 605, 102, , 604]", ids(editor.items).toString());
        // 主力合约 onto the separator row leaves them.
        drag(list, 0, 4);
        assertEquals("[101, 605, 102, , 602, 604]", ids(editor.items).toString());
        // Moving among the hidden ones keeps them hidden.
        drag(list, 5, 4);
        assertEquals("[101, 605, 102, , 604, 602]", ids(editor.items).toString());
        editor.findViewById(R.id.tv_main_home_yellow_set).performClick();
        // Only 101, 605 and 102 are shown; 604 and 602 stay hidden and are not saved.
        assertEquals("[600, 101, 605, 102]", ids(app.homeMarkets).toString());
    }
}
