package com.galrero.mhdxh.keyvalue.trade;

/**
 * One line of the funds list: a title and the ids of the fund fields to show. The second id is
 * read when the first field is empty; -1 means no id.
 */
public final class CashField
{
    public String title = "";
    public int[] fieldIds = {-1, -1};
}
