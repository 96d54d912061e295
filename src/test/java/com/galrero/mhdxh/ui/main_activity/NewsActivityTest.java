/*
 * Tests the news screen against local servers that are started once per class. With the default
 * config, a category strip chooses which news list is loaded, and a tapped item opens a detail
 * screen whose WebView loads the article. Setting sourcetype=1 and a weburl in defaultConfig.ini
 * switches the screen to a single web page and hides the strip and the list.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.model.NewsItem;
import com.galrero.mhdxh.ui.activity.NewsDetailActivity;
import com.galrero.stub.StandIns;
import com.huatongby.mhdxh.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    /**
     * Set before each test so the config test can reach the files directory that holds
     * defaultConfig.ini.
     */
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

    private static String title(ListView list, int position) {
        // Reads titles from the adapter's NewsItem objects, so the rows need not be laid out.
        return ((NewsItem) list.getAdapter().getItem(position)).title;
    }

    @Test
    public void eachCategoryListsItsOwnNewsAndATappedItemOpensItsArticle() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        AdapterView categories = (AdapterView) news.findViewById(R.id.hlv_news_category);
        ListView list = (ListView) news.findViewById(R.id.lv_news);
        // Two categories; the first one is loaded on start and lists two items.
        assertEquals(2, categories.getAdapter().getCount());
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("有色金属库存下降", title(list, 0));
        assertEquals("贵金属早盘走强", title(list, 1));

        // Selecting category 1 replaces the list with that category's single item; waiting for a
        // count of 1 tells the reload apart from the first list.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 1, 10000));
        assertEquals("白银波动加大", title(list, 0));

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // That item carries news id "5", which the detail screen puts into the article URL.
        assertEquals("5", intent.getStringExtra("news_id"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:17003/news/detail?id=5",
                shadowOf((WebView) detail.findViewById(R.id.wv_news_detail)).getLastLoadedUrl());
    }

    @Test
    public void aWebPageSourceShowsThePageInsteadOfTheLists() throws Exception {
        File config = new File(app.getFilesDir(), "defaultConfig.ini");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        text = text.replace("sourcetype=0", "sourcetype=1").replace("weburl=", "weburl=http://127.0.0.1:17003/news/detail?id=3");
        // The file is rewritten before the screen is built, because this test expects the new
        // settings to take effect from setup.
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        WebView page = (WebView) news.findViewById(R.id.wv_news);
        assertEquals(View.VISIBLE, page.getVisibility());
        // No fetch is awaited in web mode; the page address is already loaded after setup.
        assertEquals("http://127.0.0.1:17003/news/detail?id=3", shadowOf(page).getLastLoadedUrl());
        // Both the list and the category strip are hidden while the web page is shown.
        assertEquals(View.GONE, news.findViewById(R.id.lv_news).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.hlv_news_category).getVisibility());
    }
}
