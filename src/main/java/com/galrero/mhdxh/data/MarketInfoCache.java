package com.galrero.mhdxh.data;

import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.FileStorage;
import com.galrero.mhdxh.app.MyApp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Trading sessions per market, kept in pb_marketinfo_xh.cfg between runs: one market a line, its id,
 * a comma and its sessions as HHMM-HHMM joined by '|' (e.g. "1001,0900-1130|1330-1500").
 */
public class MarketInfoCache {
    public boolean loaded = false;
    private ArrayList infos = new ArrayList();

    /** Reads the market info file an earlier download left; loaded tells whether there was one. */
    public void load() {
        FileStorage storage = new FileStorage(MyApp.appContext);
        int size = storage.getFileSize("pb_marketinfo_xh.cfg");
        loaded = size > 0;
        infos.clear();
        if (!loaded) {
            return;
        }
        byte[] bytes = new byte[size];
        size = storage.readFile("pb_marketinfo_xh.cfg", bytes);
        String[] lines = new String(bytes, 0, Math.max(size, 0), StandardCharsets.UTF_8).split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].trim().split(",");
            if (parts.length < 2) {
                continue;
            }
            MarketInfo info = new MarketInfo();
            info.marketId = (short) DataUtils.parseIntSafe(parts[0]);
            String[] sessions = parts[1].split("\\|");
            for (int j = 0; j < sessions.length && j < info.openTimes.length; j++) {
                String[] range = sessions[j].split("-");
                if (range.length == 2) {
                    info.openTimes[info.sessionCount] = (short) DataUtils.parseIntSafe(range[0]);
                    info.closeTimes[info.sessionCount] = (short) DataUtils.parseIntSafe(range[1]);
                    info.sessionCount++;
                }
            }
            infos.add(info);
        }
    }

    /** The entry of the market (and product group, where one is kept for it). */
    public MarketInfo search(short market, String code, String group) {
        for (int i = 0; i < infos.size(); i++) {
            MarketInfo info = (MarketInfo) infos.get(i);
            if (info.marketId == market && (group == null || info.groupCode == null || group.equalsIgnoreCase(info.groupCode))) {
                return info;
            }
        }
        return null;
    }
}
