/*
 * Runs the whole app in one test against the StandIns servers, which start once for the class. The
 * splash activity is polled until it launches its successor, and that intent builds the tab
 * activity. Each tab's activity is built from its tab spec. The first watchlist row is clicked,
 * and the detail screen it starts is built. show() pauses, then draws each activity's window into
 * a PNG.
 */
package com.galrero.mhdxh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.huatongby.mhdxh.R;

import com.galrero.mhdxh.ui.activity.SplashActivity;
import com.galrero.mhdxh.ui.main_activity.HomeActivity;
import com.galrero.mhdxh.ui.main_activity.MainTabActivity;
import com.galrero.mhdxh.ui.main_activity.MarketInfoActivity;
import com.galrero.mhdxh.ui.main_activity.MyStockActivity;
import com.galrero.mhdxh.ui.main_activity.NewsActivity;
import com.galrero.mhdxh.ui.main_activity.XianHuoDetailActivity;
import com.galrero.stub.StandIns;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the stand-in servers: the splash runs its start-up, then
 * the main screens open one after another and each is saved as a picture in target/screens/.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The servers are up before the app is created, as on a phone. */
    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.stop();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        // A one-element array is used because the lambda can only capture effectively final
        // locals; the predicate stores here the intent it finds.
        final Intent[] next = new Intent[1];
        // await returns false when 30000 ms pass without the predicate turning true, and the test
        // then ends with an AssertionError.
        if (!StandIns.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000)) {
            throw new AssertionError("the start-up did not finish");
        }
        System.out.println("start-up done, opening " + next[0].getComponent().getClassName());
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup().get();
        // Robolectric's TabHost hosts no tab activities: each opens from its tab spec's intent.
        TabHost host = tabs.getTabHost();
        show("home", Robolectric.buildActivity(HomeActivity.class, tab(host, "first")).setup().get());
        MyStockActivity watchlist = Robolectric.buildActivity(MyStockActivity.class, tab(host, "optional")).setup().get();
        show("watchlist", watchlist);
        show("market", Robolectric.buildActivity(MarketInfoActivity.class, tab(host, "screen")).setup().get());
        show("news", Robolectric.buildActivity(NewsActivity.class, tab(host, "news")).setup().get());
        ListView rows = (ListView) watchlist.findViewById(R.id.lv_mystock);
        // The list must already hold a laid-out first row, because getChildAt(0) returns null
        // otherwise and the click fails.
        rows.getChildAt(0).performClick();
        // The intent started by the click is read from the watchlist activity's shadow and opens
        // the detail screen.
        Intent detail = shadowOf(watchlist).getNextStartedActivity();
        show("detail", Robolectric.buildActivity(XianHuoDetailActivity.class, detail).setup().get());
    }

    private static Intent tab(TabHost host, String tag) {
        // The tab spec for the tag is read through its shadow to get the intent it was given as
        // content.
        return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
    }

    private static void show(String name, Activity activity) throws Exception {
        // The predicate never holds, so this is a plain 1500 ms pause before drawing.
        StandIns.await(() -> false, 1500);
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window that was never measured still
        // gives a 1×1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false without failing when the directory already exists, so repeated runs
        // overwrite the same files.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ": target/screens/" + name + ".png");
    }
}
