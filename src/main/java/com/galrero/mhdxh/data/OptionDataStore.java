/*
 * Keeps one QuoteData per contract, keyed by market id and code, in a list searched from the
 * start. store replaces an earlier entry for the same contract. fillQuote copies a stored entry
 * field by field into the caller's own QuoteData, so readers never hold the stored object.
 * hasQuote lets a push be dropped when it repeats the stored values.
 */
package com.galrero.mhdxh.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The latest quote of each contract. Pushes are stored from the socket thread and read by the
 * screens, so every method locks the store.
 */
public class OptionDataStore {
    /**
     * Holds QuoteData items in insertion order; storing a contract again moves it to the end.
     */
    private ArrayList quotes = new ArrayList();

    /** True when the stored quote of this contract already holds exactly this data. */
    public synchronized boolean hasQuote(OptionQuote quote) {
        QuoteData item = find(quote.marketId, quote.code, false);
        // A stored entry without data never counts as a match, so the first real push for a
        // contract is not skipped.
        return item != null && item.quote.hasData && sameData(item.quote, quote);
    }

    /** Stores the quote of a contract in place of the one stored before. */
    public synchronized void store(QuoteData data) {
        QuoteData item = find(data.quote.marketId, data.quote.code, false);
        if (item != null) {
            // Codes are matched with exact case here, so "ab" and "AB" are stored as two entries.
            quotes.remove(item);
        }
        // The object passed in is the one kept, so later changes to it by the caller show in the
        // store.
        quotes.add(data);
    }

    /**
     * Sets the market and code of data's quote, then copies the stored quote of that contract
     * into data. Returns false when none is stored.
     */
    public synchronized boolean fillQuote(QuoteData data, short market, String code, boolean ignoreCase) {
        // These are set even on a miss, so the caller's object names the contract it asked for. On
        // a hit, copy overwrites the code with the stored case.
        data.quote.marketId = market;
        data.quote.code = code;
        QuoteData item = find(market, code, ignoreCase);
        if (item == null) {
            return false;
        }
        copy(item, data);
        return true;
    }

    private QuoteData find(short market, String code, boolean ignoreCase) {
        for (int i = 0; i < quotes.size(); i++) {
            QuoteData item = (QuoteData) quotes.get(i);
            // Returns the first match in list order; with ignoreCase, "ab" and "AB" both match and
            // the earlier one wins.
            if (item.quote.marketId == market
                    && (ignoreCase ? item.quote.code.equalsIgnoreCase(code) : item.quote.code.equals(code))) {
                return item;
            }
        }
        return null;
    }

    private static boolean sameData(OptionQuote a, OptionQuote b) {
        // Compares a fixed subset of fields; a push that differs only in innerVolume, limit up or
        // down price, impliedRatio, turnoverRate or type counts as the same. Doubles are compared
        // with ==, and depth arrays element by element.
        return a.tradeDate == b.tradeDate && a.date == b.date && a.time == b.time
                && a.preSettle == b.preSettle && a.preClose == b.preClose
                && a.preOpenInterest == b.preOpenInterest && a.open == b.open && a.high == b.high
                && a.low == b.low && a.last == b.last && a.price == b.price && a.volume == b.volume
                && a.amount == b.amount && a.openInterest == b.openInterest && a.settle == b.settle
                && a.average == b.average && a.currentVolume == b.currentVolume
                && a.tradeCount == b.tradeCount && a.direction == b.direction
                && a.tradeState == b.tradeState && a.limitPrice == b.limitPrice
                && a.suspended == b.suspended && a.impliedPrice == b.impliedPrice
                && a.tradeFlag == b.tradeFlag
                && Arrays.equals(a.bidPrices, b.bidPrices) && Arrays.equals(a.bidVolumes, b.bidVolumes)
                && Arrays.equals(a.askPrices, b.askPrices) && Arrays.equals(a.askVolumes, b.askVolumes);
    }

    private static void copy(QuoteData from, QuoteData to) {
        // set always marks the target as holding data, so the next line restores the source's
        // flag; a copy of an entry without data stays without data.
        to.quote.set(from.quote);
        to.quote.hasData = from.quote.hasData;
        to.marketId = from.marketId;
        to.code = from.code;
        to.name = from.name;
        to.shortName = from.shortName;
        to.priceDecimal = from.priceDecimal;
        to.priceRate = from.priceRate;
        to.tradeUnit = from.tradeUnit;
        to.lotSize = from.lotSize;
        to.tickSize = from.tickSize;
        to.multiplier = from.multiplier;
        to.mainCodeIndex = from.mainCodeIndex;
        to.groupCode = from.groupCode;
        to.productCode = from.productCode;
        to.productType = from.productType;
        to.sessionCount = from.sessionCount;
        // Copies as many session times as the target arrays hold, so the source arrays must be at
        // least that long.
        System.arraycopy(from.openTimes, 0, to.openTimes, 0, to.openTimes.length);
        System.arraycopy(from.closeTimes, 0, to.closeTimes, 0, to.closeTimes.length);
        to.estimatedProfitRatio = from.estimatedProfitRatio;
        to.ratio = from.ratio;
        to.expiryDate = from.expiryDate;
        to.strikePrice = from.strikePrice;
        to.callPut = from.callPut;
        to.volatility = from.volatility;
        to.delta = from.delta;
        to.gamma = from.gamma;
        to.vega = from.vega;
        to.theta = from.theta;
        to.rho = from.rho;
    }
}
