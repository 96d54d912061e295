/*
 * Exercises the home screen under Robolectric against local servers that are started once per
 * class: the paged market grid, the latest-message list, the message centre and the about page.
 * Before each test, MyApp is obtained, marketCount is set to 1 and ActivityStack.finishAll is
 * called. Grid clicks are checked through the Intent that the home activity started, which is then
 * handed to a MainTabActivity controller to see which tab becomes checked. The message tests wait
 * for the network-filled adapter before asserting. One test rewrites defaultConfig.ini in the
 * app's files directory so that news requests go to a port no server listens on.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.market.tools.ScrollLayout;
import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.Category;
import com.galrero.mhdxh.ui.activity.HomeEditActivity;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;
import com.galrero.mhdxh.view.PageControlView;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Fetched again before each test, because Robolectric gives every test its own application
     * instance.
     */
    private MyApp app;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the whole class; the message lists and article URLs depend on these
        // servers answering.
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
        ActivityStack.finishAll();
    }

    private static String cellName(GridView page, int position) {
        // Reads the label from the adapter's Category item rather than from the drawn view.
        return ((Category) page.getAdapter().getItem(position)).name;
    }

    private static void clickCell(GridView page, int position) {
        // The position also serves as the row id.
        page.performItemClick(page.getChildAt(position), position, position);
    }

    private static Intent nextStarted(Activity activity) {
        // Each call removes one recorded intent, so a second call for the same click returns the
        // next intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsTheHomeMarketsAndEachCellOpensItsTarget() {
        // The tab controller is built first so that intents started from the grid can be delivered
        // to it with newIntent.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScrollLayout pages = (ScrollLayout) home.findViewById(R.id.scrolllayout_home);
        // One page of cells, and the page control holds one child per page.
        assertEquals(1, pages.getChildCount());
        assertEquals(1, ((PageControlView) home.findViewById(R.id.pageControl_home)).getChildCount());
        GridView page = (GridView) pages.getChildAt(0);
        // Five cells on the page, with 自选 first and the editor cell 自定义 last.
        assertEquals(5, page.getAdapter().getCount());
        assertEquals("自选", cellName(page, 0));
        assertEquals("贵金属", cellName(page, 2));
        assertEquals("自定义", cellName(page, 4));

        // 自选 opens the watchlist tab.
        clickCell(page, 0);
        Intent intent = nextStarted(home);
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the test delivers this one to the tab
        // activity by hand.
        tabs.newIntent(intent);
        assertTrue(((RadioButton) tabs.get().findViewById(R.id.tab_rb_b)).isChecked());

        // A market opens the market tab on its category.
        clickCell(page, 2);
        intent = nextStarted(home);
        // The clicked market's category id, 101 for 贵金属, is left in pendingCount for the market
        // tab to pick up.
        assertEquals(101, app.pendingCount);
        tabs.newIntent(intent);
        assertTrue(((RadioButton) tabs.get().findViewById(R.id.tab_rb_c)).isChecked());

        // The last cell opens the editor.
        clickCell(page, 4);
        // The editor cell starts HomeEditActivity directly instead of going through the tabs.
        assertEquals(HomeEditActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void marketsPastEightGoOnASecondPageWhoseCellsCountOnFromThePage() {
        // Nine markets exceed eight per page: page one holds 市场0 to 市场7, and page two holds 市场8
        // followed by the 自定义 cell.
        ArrayList markets = new ArrayList();
        for (int i = 0; i < 9; i++) {
            Category category = new Category();
            category.id = String.valueOf(700 + i);
            category.name = "市场" + i;
            // The image names are empty; only the labels and ids are asserted.
            category.normalImage = "";
            category.focusImage = "";
            markets.add(category);
        }
        app.setHomeMarkets(markets);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScrollLayout pages = (ScrollLayout) home.findViewById(R.id.scrolllayout_home);
        assertEquals(2, pages.getChildCount());
        assertEquals(8, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
        GridView second = (GridView) pages.getChildAt(1);
        assertEquals("市场8", cellName(second, 0));
        assertEquals("自定义", cellName(second, 1));

        // After moving to page two, its first cell must give id 708 (700 + 8), so positions on
        // that page continue past the eight cells of page one.
        pages.setToScreen(1);
        clickCell(second, 0);
        assertEquals(708, app.pendingCount);
        clickCell(second, 1);
        assertEquals(HomeEditActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void latestMessagesShowAndATappedOneOpensItsArticle() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv_newscenter);
        // The list is filled from the news server asynchronously, so the test waits, up to 10000
        // ms, for both messages.
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.no_mesg_update).getVisibility());

        // No row view is passed; position 0 is the message whose news id is "2".
        list.performItemClick(null, 0, 0);
        Intent intent = nextStarted(home);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("news_id"));
        // Building the detail screen from the same intent checks that the id reaches the URL its
        // WebView loads.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:17003/news/detail?id=2",
                shadowOf((WebView) detail.findViewById(R.id.wv_news_detail)).getLastLoadedUrl());
    }

    @Test
    public void messagesShownBeforeGoAwayWhenTheNewsServerCannotBeReached() throws Exception {
        // A controller is kept so that the same instance can be paused and resumed after the
        // config edit.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lv_newscenter);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 2, 10000));

        File config = new File(app.getFilesDir(), "defaultConfig.ini");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // Only the news port in the config text changes, to 17009, where no server from this class
        // is started.
        Files.write(config.toPath(), text.replace(":17003/", ":17009/").getBytes(StandardCharsets.UTF_8));
        // Pausing and resuming makes the screen fetch again, this time from the unreachable
        // address.
        controller.pause().resume();
        View none = controller.get().findViewById(R.id.no_mesg_update);
        // The failed fetch must bring up the no-message view; the wait allows up to 20000 ms for
        // the attempt to fail.
        assertTrue(StandIns.await(() -> none.getVisibility() == View.VISIBLE, 20000));
        // The two earlier messages must be dropped and the list hidden, not left showing stale
        // data.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void messageCentreListsAllMessagesAndATappedOneOpensItsArticle() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_home_more).performClick();
        Intent intent = nextStarted(home);
        assertEquals(HomeMesgMoreActivity.class.getName(), intent.getComponent().getClassName());
        HomeMesgMoreActivity centre = Robolectric.buildActivity(HomeMesgMoreActivity.class, intent).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.lv_home_msg_more_list);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 2, 10000));
        // The progress dialog may never have been created; either way it must not still be showing
        // once the list has loaded.
        assertTrue(centre.progressDialog == null || !centre.progressDialog.isShowing());

        // Position 1 in the message centre is the other message, with news id "1".
        list.performItemClick(null, 1, 1);
        intent = nextStarted(centre);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("news_id"));
    }

    @Test
    public void aboutShowsTheVersionAndTheCompanyTextInHalfWidth() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.makinfo_bianji_img).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(home)).setup().get();
        String text = ((TextView) about.findViewById(R.id.tv_content)).getText().toString();
        // Passing the text as the assertion message makes a failure print what was actually
        // rendered.
        assertTrue(text, text.startsWith("    版本号：v2.0.2 B001(20160801htbyxh)\n    本软件提供商品行情"));
        // The full-width comma of the asset text shows as ','.
        assertTrue(text, text.contains("由所连接的服务器提供,仅供参考"));
    }
}
