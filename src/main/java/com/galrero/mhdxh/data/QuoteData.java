/*
 * Holds one contract's pushed quote in quote, next to the code-table fields and trading-session
 * times that go with it. All fields are public and are filled and read by callers; shortName
 * starts as "" while the other strings start null.
 */
package com.galrero.mhdxh.data;

/**
 * A contract's pushed quote together with its code-table data and trading sessions.
 */
public class QuoteData {
    public OptionQuote quote = new OptionQuote();
    public short marketId;
    public String code;
    public String name;
    public String shortName = "";
    public int priceDecimal;
    public int priceRate;
    public int tradeUnit;
    public int lotSize;
    public int tickSize;
    public int multiplier;
    public short mainCodeIndex;
    public String groupCode;
    public String productCode;
    public short productType;
    public int sessionCount;
    /**
     * Both session arrays have room for four sessions, and sessionCount is a separate field.
     */
    public short[] openTimes = new short[4];
    public short[] closeTimes = new short[4];
    public float estimatedProfitRatio;
    public float ratio;
    // option values
    public int expiryDate;
    public float strikePrice;
    public int callPut;
    public float volatility;
    public float delta;
    public float gamma;
    public float vega;
    public float theta;
    public float rho;
}
