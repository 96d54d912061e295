/*
 * Runs onCreate twice over a stored market list. With no preference entry keyed by the current
 * version name, onCreate deletes the list and leaves the cache unloaded. With that entry set to
 * "true", onCreate loads the file.
 */
package com.galrero.mhdxh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrero.market.tools.FileStorage;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppNewVersionTest {

    @Test
    public void theFirstStartOfAVersionDropsTheStoredMarketListLaterStartsKeepIt() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        FileStorage storage = new FileStorage(app);
        byte[] list = "1001,0900-1130|1330-1500\r\n".getBytes(StandardCharsets.UTF_8);
        storage.writeBytes("pb_marketinfo_xh.cfg", list, list.length);
        app.onCreate();
        assertFalse(app.marketInfoCache.loaded);
        // A negative size means the file no longer exists.
        assertTrue(storage.getFileSize("pb_marketinfo_xh.cfg") < 0);

        // Marked as the splash marks it once it stored this version's list.
        storage.writeBytes("pb_marketinfo_xh.cfg", list, list.length);
        app.getSharedPreferences("mhdcx", Context.MODE_PRIVATE).edit()
                .putString(app.getPackageInfo().versionName, "true").commit();
        app.onCreate();
        assertTrue(app.marketInfoCache.loaded);
        // The stored line joins two time ranges with |, which gives market 1001 two sessions.
        assertEquals(2, app.marketInfoCache.search((short) 1001, null, null).sessionCount);
    }
}
