package com.galrero.mhdxh.data;

import java.util.ArrayList;

/**
 * The code table of one market.
 */
public class MarketDataEntry {
    public short marketId;
    public ArrayList stockList = new ArrayList();

    /** Every stock of the market. */
    public ArrayList getStocks(int market) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < stockList.size(); i++) {
            StockEntry stock = (StockEntry) stockList.get(i);
            if (stock.marketId == market) {
                list.add(stock);
            }
        }
        return list;
    }

    /** The stocks of the market with this code, ignoring case. */
    public ArrayList getStocksByCode(int market, String code) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < stockList.size(); i++) {
            StockEntry stock = (StockEntry) stockList.get(i);
            if (stock.marketId == market && code.equalsIgnoreCase(stock.code)) {
                list.add(stock);
            }
        }
        return list;
    }

    /** The stocks of the market with this group code, ignoring case. */
    public ArrayList getStocksByGroup(int market, String group) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < stockList.size(); i++) {
            StockEntry stock = (StockEntry) stockList.get(i);
            if (stock.marketId == market && group.equalsIgnoreCase(stock.groupCode)) {
                list.add(stock);
            }
        }
        return list;
    }
}
