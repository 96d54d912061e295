package com.galrero.mhdxh.keyvalue;

/**
 * One order (委托) as sent or cancelled. The comments give the trade record field each value is
 * read from.
 */
public final class OrderInfo
{
    public char direction;          //112 买卖方向 '0' 买 '1' 卖
    public char offsetFlag;         //117 开平 '0' 开 '1'/'2' 平
    public char priceType;          //'0' 限价 '1' 市价

    public String orderId = "";     //65
    public String date = "";        //160
    public String exchange = "";    //52
    public String market = "";      //54
    public String marketName = "";  //161
    public String accountId = "";   //162
    public String code = "";        //63
    public String price = "";       //129
    public String quantity = "";    //130
    public String status = "";      //156
    public String statusText = "";  //157
    public String filledPrice = ""; //121
    public String filledQuantity = ""; //122

    public final void clear()
    {
        direction = 0;
        offsetFlag = 0;
        priceType = 0;
        orderId = "";
        date = "";
        exchange = "";
        market = "";
        marketName = "";
        accountId = "";
        code = "";
        price = "";
        quantity = "";
        status = "";
        statusText = "";
        filledPrice = "";
        filledQuantity = "";
    }
}
