/*
 * Checks what application start-up leaves behind: the bundled ini files copied into the files
 * directory, and the quote address and server counts read from them. It also checks the home
 * markets in their order, and a watchlist that refuses a duplicate and keeps its entry across
 * another onCreate.
 */
package com.galrero.mhdxh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.market.tools.IniFile;
import com.galrero.mhdxh.data.Category;
import com.galrero.mhdxh.data.ContractKey;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppStartTest {

    @Test
    public void startCopiesIniFilesLoadsHomeMarketsAndKeepsTheWatchlist() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        for (String name : new String[] {"hq_addr.ini", "downloadList.ini", "trade_server.ini", "trade_addr.ini",
                "defaultConfig.ini", "yhzl.ini", "monijiaoyi.ini", "1000.ini"}) {
            assertTrue(name, new File(app.getFilesDir(), name).exists());
        }
        IniFile hq = new IniFile();
        hq.load(app, "hq_addr.ini");
        // The expected address comes from the copied file rather than a literal, so the check
        // follows whatever address that file holds.
        assertEquals(hq.getValue("addr", "ip1", ""), app.serverAddrs[0]);
        assertEquals(1, app.serverAddrCount);
        assertEquals(1, app.tradeServerCount);

        ArrayList<String> ids = new ArrayList<String>();
        for (Object o : app.homeMarkets) {
            ids.add(((Category) o).id);
        }
        assertEquals("[600, 602, 101, 605]", ids.toString());
        // The third market in the list must carry exactly one rule.
        assertEquals(1, ((Category) app.markets.get(2)).rules.size());

        assertEquals(0, app.addMyStock(new ContractKey((short) 1001, "AU", (short) 0, "黄金")));
        // The same market and code a second time returns -1 and adds nothing, as the single entry
        // read back below shows.
        assertEquals(-1, app.addMyStock(new ContractKey((short) 1001, "AU", (short) 0, "黄金")));
        // After onCreate runs again, the entry read back still has its code, name and market id.
        app.onCreate();
        ArrayList stocks = app.getMyStocks();
        assertEquals(1, stocks.size());
        ContractKey key = (ContractKey) stocks.get(0);
        assertEquals("AU", key.code);
        assertEquals("黄金", key.name);
        assertEquals(1001, key.marketId);
    }
}
