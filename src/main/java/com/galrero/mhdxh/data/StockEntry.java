/*
 * Holds one code-table row as public fields for callers to fill and read.
 */
package com.galrero.mhdxh.data;

/**
 * One row of a market's code table.
 */
public class StockEntry {
    public short marketId;
    public String code;
    public String name;
    /**
     * Starts as "", unlike name and code, which start null.
     */
    public String shortName = "";
    public short type;
    public int priceDecimal;
    public int priceRate;
    public int tradeUnit;
    public int lotSize;
    public int tickSize;
    public int multiplier;
    public int expiryDate;
    public float strikePrice;
    public String groupCode;
    public String productCode;
    public short productType;
    public short mainCodeIndex;
}
