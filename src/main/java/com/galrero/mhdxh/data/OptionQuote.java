/*
 * Holds one pushed quote's fields with five levels of bid and ask prices and volumes. set copies
 * another quote in and marks this one as holding data. It copies the four depth arrays element by
 * element, so this quote keeps its own arrays. OptionDataStore uses set when filling a caller's
 * QuoteData, and compares many of these fields to spot repeated pushes.
 */
package com.galrero.mhdxh.data;

/**
 * The pushed quote of one contract. Prices are scaled integers; time is HHMMSSmmm.
 */
public class OptionQuote {
    public String code;
    public short marketId;
    /**
     * Stays false until set copies a quote in.
     */
    public boolean hasData;
    public long tradeDate;
    public int date;
    public int time;
    public int preSettle;
    public int preClose;
    public int preOpenInterest;
    public int open;
    public int high;
    public int low;
    public int last;
    public int price;
    public double volume;
    public double amount;
    public double openInterest;
    public int settle;
    public int average;
    public double currentVolume;
    public double innerVolume;
    public int tradeCount;
    public int direction;
    public int tradeState;
    public int limitPrice;
    public int limitUpPrice;
    public int limitDownPrice;
    public boolean suspended;
    public int impliedPrice;
    public float impliedRatio;
    public int tradeFlag;
    public double turnoverRate;
    public int type;
    /**
     * Each depth array has five levels; set copies exactly five entries, so both quotes need
     * arrays at least that long.
     */
    public int[] bidPrices = new int[5];
    public long[] bidVolumes = new long[5];
    public int[] askPrices = new int[5];
    public long[] askVolumes = new long[5];

    /** The price the day's changes are measured from: the previous settlement, else the previous close. */
    public final int getBasePrice() {
        // With preSettle 0 and preClose 35200 this gives 35200; a nonzero preSettle always wins,
        // and a real previous settlement of 0 cannot be told apart from a missing one.
        return preSettle != 0 ? preSettle : preClose;
    }

    /** Copies a pushed quote; this quote then holds data. */
    public final void set(OptionQuote other) {
        code = other.code;
        marketId = other.marketId;
        tradeDate = other.tradeDate;
        date = other.date;
        time = other.time;
        preSettle = other.preSettle;
        preClose = other.preClose;
        preOpenInterest = other.preOpenInterest;
        open = other.open;
        high = other.high;
        low = other.low;
        last = other.last;
        price = other.price;
        volume = other.volume;
        amount = other.amount;
        openInterest = other.openInterest;
        settle = other.settle;
        average = other.average;
        currentVolume = other.currentVolume;
        innerVolume = other.innerVolume;
        tradeCount = other.tradeCount;
        direction = other.direction;
        tradeState = other.tradeState;
        limitPrice = other.limitPrice;
        limitUpPrice = other.limitUpPrice;
        limitDownPrice = other.limitDownPrice;
        suspended = other.suspended;
        impliedPrice = other.impliedPrice;
        impliedRatio = other.impliedRatio;
        tradeFlag = other.tradeFlag;
        turnoverRate = other.turnoverRate;
        type = other.type;
        // Copies into this quote's own arrays instead of sharing references, so later writes to
        // the other quote's arrays do not change this one.
        System.arraycopy(other.bidPrices, 0, bidPrices, 0, 5);
        System.arraycopy(other.bidVolumes, 0, bidVolumes, 0, 5);
        System.arraycopy(other.askPrices, 0, askPrices, 0, 5);
        System.arraycopy(other.askVolumes, 0, askVolumes, 0, 5);
        // Set even when the source quote's own flag is false.
        hasData = true;
    }
}
