package com.galrero.mhdxh.data;

/**
 * A contract in the search list; pinyin holds the initials of the name.
 */
public class SearchResult {
    public short marketId;
    public String code;
    public String name;
    public String groupCode;
    public String pinyin;
    public float strikePrice;
    public short type;
}
