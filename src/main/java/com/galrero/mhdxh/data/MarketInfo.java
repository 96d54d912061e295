package com.galrero.mhdxh.data;

/**
 * Trading sessions and product type of a market or product group. Times are HHMM; a time past
 * 2400 belongs to a night session that ends the next day.
 */
public class MarketInfo {
    public short marketId;
    public String groupCode;
    public int productType;
    public int sessionCount;
    public short[] openTimes = new short[4];
    public short[] closeTimes = new short[4];
}
