package com.galrero.mhdxh.data;

import com.galrero.market.tools.FileStorage;
import com.galrero.mhdxh.app.MyApp;

import java.util.ArrayList;

/**
 * Trading sessions per market and product group, kept in pb_marketinfo_xh.cfg between runs.
 */
public class MarketInfoCache {
    public boolean loaded = false;
    private ArrayList infos = new ArrayList();

    /** Marks the cache loaded when an earlier run left the market info file. */
    public void load() {
        FileStorage storage = new FileStorage(MyApp.appContext);
        loaded = storage.getFileSize("pb_marketinfo_xh.cfg") > 0;
    }

    /** The entry of the market and product group; a null group takes the market's first entry. */
    public MarketInfo search(short market, String code, String group) {
        for (int i = 0; i < infos.size(); i++) {
            MarketInfo info = (MarketInfo) infos.get(i);
            if (info.marketId == market && (group == null || group.equalsIgnoreCase(info.groupCode))) {
                return info;
            }
        }
        return null;
    }
}
