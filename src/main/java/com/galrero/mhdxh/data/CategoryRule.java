package com.galrero.mhdxh.data;

/**
 * A rule choosing the contracts of a category: category is "MarketAndCode", "MarketAndGroup" or
 * "Market".
 */
public class CategoryRule {
    public String category;
    public String marketId;
    public String code;
    public String groupCode;
}
