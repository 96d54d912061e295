/*
 * Holds the trade account's login data and the last reply of each trade-server function, each in
 * its own FieldSet. store, called with a function code, replaces the matching set with a copy of
 * the reply's records. The getters copy a set out again into the caller's FieldSet. The scan
 * methods walk orders or codeTable by moving its cursor, so each call leaves that set on a
 * different record. reset empties every set, codeTable included.
 */
package com.galrero.mhdxh.keyvalue;

import com.galrero.market.tools.CharValidator;
import com.galrero.market.tools.DataUtils;

import java.util.ArrayList;

/**
 * The trade account and its data (MyApp.tradeAccount). TradeConnection stores each reply of the trade
 * server here by function, and the screens copy the records they show into their own FieldSets.
 * Every copy leaves the target on its first record.
 */
public final class TradeAccount
{
    /**
     * Login data kept for the session: loginOption is sent as field 5 of the login request, and
     * loggedIn decides between error 202 and 204 when the trade connection drops.
     */
    public String account = "";
    public String password = "";
    public int loginOption = 0;
    public boolean loggedIn = false;
    //登录后直接打开行情详情页
    public boolean showDetailPage = false;
    //资金明细的显示项(CashField)
    public ArrayList cashFields = new ArrayList();
    //合约表(6014)
    public FieldSet codeTable = new FieldSet();

    /**
     * Each set holds only the latest reply of its function; a new reply replaces the old one whole
     * rather than adding to it.
     */
    private final FieldSet funds = new FieldSet();       //6012
    private final FieldSet holdings = new FieldSet();    //6013
    private final FieldSet orders = new FieldSet();      //6019
    private final FieldSet deals = new FieldSet();       //6020
    private final FieldSet historyOrders = new FieldSet(); //6016
    private final FieldSet historyDeals = new FieldSet();  //6017
    private final FieldSet orderResult = new FieldSet(); //6021
    private final FieldSet dealPush = new FieldSet();    //56006
    private final FieldSet bankResult = new FieldSet();  //6200-6205

    public TradeAccount()
    {
    }

    /**
     * The quote-side market id and code of a trade-side market and code: the market is the quote
     * market id in decimal and the code is the same on both sides.
     */
    public static int toStockCode(String market, String code, StringBuffer out)
    {
        // out is appended to, not cleared, so the code lands after whatever out already holds; the
        // market string is parsed by DataUtils.parseIntSafe.
        out.append(code);
        return DataUtils.parseIntSafe(market);
    }

    public static String marketIdToString(short marketId)
    {
        return String.valueOf(marketId);
    }

    /**
     * Keeps the records of a reply (called by TradeConnection).
     */
    final void store(int function, FieldSet records)
    {
        // Functions not listed here, such as the login reply 6011 and the cancel reply 6022, leave
        // the account unchanged. The bank-transfer replies all share one set, so only the latest
        // of them is kept.
        switch (function)
        {
            case 6012:
                copy(records, funds);
                break;
            case 6013:
                copy(records, holdings);
                break;
            case 6014:
                copy(records, codeTable);
                break;
            case 6019:
                copy(records, orders);
                break;
            case 6020:
                copy(records, deals);
                break;
            case 6016:
                copy(records, historyOrders);
                break;
            case 6017:
                copy(records, historyDeals);
                break;
            case 6021:
                copy(records, orderResult);
                break;
            case 56006:
                copy(records, dealPush);
                break;
            case 6200:
            case 6201:
            case 6202:
            case 6203:
            case 6205:
                copy(records, bankResult);
                break;
        }
    }

    private static void copy(FieldSet from, FieldSet to)
    {
        // Clearing first makes the target hold exactly the source's records. Each record's raw
        // text is copied into a new KeyValueStore, so a later change to one set does not reach the
        // other. The source's cursor is left on its last record.
        to.clear();
        for (int i = 0; i < from.count; i++)
        {
            from.moveTo(i);
            KeyValueStore record = new KeyValueStore();
            record.appendRaw(from.currentRecord.getBuffer(), 0, from.currentRecord.length());
            to.addRecord(record);
        }
        // Puts the target's cursor back on its first record once all records are added.
        to.moveTo(0);
    }

    public final void reset()
    {
        codeTable.clear();
        funds.clear();
        holdings.clear();
        orders.clear();
        deals.clear();
        historyOrders.clear();
        historyDeals.clear();
        orderResult.clear();
        dealPush.clear();
        bankResult.clear();
    }

    //资金
    public final void fillFundResponse(FieldSet out)
    {
        copy(funds, out);
    }

    //银期转账的最近一次应答
    public final void fillBankResponse(FieldSet out)
    {
        copy(bankResult, out);
    }

    //持仓
    public final void getHoldings(FieldSet out)
    {
        copy(holdings, out);
    }

    //当日委托
    public final void getEntrusts(FieldSet out)
    {
        copy(orders, out);
    }

    public final void loadTrade(FieldSet out)
    {
        copy(orders, out);
    }

    //当日成交
    public final void getDeals(FieldSet out)
    {
        copy(deals, out);
    }

    //历史委托
    public final void getHistoryOrders(FieldSet out)
    {
        copy(historyOrders, out);
    }

    //历史成交
    public final void getHistoryDeals(FieldSet out)
    {
        copy(historyDeals, out);
    }

    //可撤委托
    public final void getCancelableOrders(FieldSet out)
    {
        // Collects the orders whose status field 156 passes CharValidator.isValidChar into a
        // temporary set, then copies them out, so out holds those orders and no others.
        FieldSet working = new FieldSet();
        for (int i = 0; i < orders.count; i++)
        {
            orders.moveTo(i);
            if (CharValidator.isValidChar(orders.getString(156)))
            {
                working.addRecord(orders.currentRecord);
            }
        }
        copy(working, out);
    }

    //挂单(可撤委托)，行情推送时检查是否可能成交
    public final void subscribePush(FieldSet out)
    {
        getCancelableOrders(out);
    }

    //需要订阅行情的合约
    public final void subscribeQuote(FieldSet out)
    {
        copy(codeTable, out);
    }

    //成交推送，返回记录数
    public final int query(FieldSet out)
    {
        copy(dealPush, out);
        return out.count;
    }

    //下单应答，返回记录数
    public final int fetchResult(FieldSet out)
    {
        copy(orderResult, out);
        return out.count;
    }

    /**
     * The volume of a holding already in working close orders: the unfilled quantity of close
     * orders on the other side. With no such order listed, the holding's frozen volume is used.
     */
    public final int getPendingCloseVolume(String code, String market, boolean isLong, int frozenVolume)
    {
        // A long holding is closed by a sell ('1') and a short one by a buy ('0'). An offset flag
        // other than '0' marks a close order.
        char closeDirection = isLong ? '1' : '0';
        boolean found = false;
        int pending = 0;
        for (int i = 0; i < orders.count; i++)
        {
            orders.moveTo(i);
            if (orders.getString(63).equals(code) && orders.getString(54).equals(market)
                    && orders.getChar(112) == closeDirection && orders.getChar(117) != '0'
                    && CharValidator.isValidChar(orders.getString(156)))
                    {
                found = true;
                // Adds each matching order's unfilled part, quantity 130 minus filled 122. Orders
                // of 5 with 2 filled and of 3 with none filled give 3 + 3 = 6.
                pending += orders.getInt(130) - orders.getInt(122);
            }
        }
        // frozenVolume is used only when no order matched. Matching orders that are fully filled
        // still count as found and give 0.
        return found ? pending : frozenVolume;
    }

    //交易所名称(合约表字段52)
    public final String getExchangeName(String market)
    {
        return findMarketField(market, 52);
    }

    //市场名称(合约表字段161)
    public final String getMarketName(String market)
    {
        return findMarketField(market, 161);
    }

    /**
     * Returns the requested field of the first contract whose market field 54 equals market. It
     * gives "" when none does or codeTable is empty, and it moves codeTable's cursor.
     */
    private String findMarketField(String market, int id)
    {
        for (int i = 0; i < codeTable.count; i++)
        {
            codeTable.moveTo(i);
            if (codeTable.getString(54).equals(market))
            {
                return codeTable.getString(id);
            }
        }
        return "";
    }
}
