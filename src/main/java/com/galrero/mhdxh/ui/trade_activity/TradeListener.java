package com.galrero.mhdxh.ui.trade_activity;

import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.keyvalue.OrderInfo;

/**
 * What the trade page asks of its host (XianHuoDetailActivity): orders and trade queries.
 */
public interface TradeListener
{
  public void submitOrder(OrderInfo orderInfo);

  public void quickReverse(OrderInfo orderInfo);

  public void modifyOrder(OrderInfo orderInfo);

  public void requestPositions();

  public void requestTodayOrders();

  public void requestAccountInfo();

  public void queryDeals();

  public void clearQuickReverse();

  public void onStockSelected(ContractKey contract);
}
