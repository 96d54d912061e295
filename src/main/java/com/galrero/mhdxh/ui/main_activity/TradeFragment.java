/*
 * Order entry and position display for a trading screen. Contracts come from monijiaoyi.ini and
 * the app's market data into a picker, and the chosen contract's quotes fill the panel. The three
 * order buttons build buy-open, sell-open or close orders. Their price comes from one of the types
 * in priceTypeNames or from a typed value, and is checked against the contract's tick from
 * codeTable before tradeListener sends it. Four tabs show holdings, cancelable orders, entrusts
 * and deals from app.tradeAccount, and the holdings of the selected contract set the button labels
 * and how a close is sent. Row events arrive through static methods that take a Message; one of
 * them builds the quick reverse pair of orders, whose close order a timer can poll. onAttach
 * supplies hostActivity and tradeListener, and the panel and list updates do nothing until
 * onCreateView has set viewCreated.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.CancelOrderAdapter;
import com.galrero.mhdxh.adapter.ChooseOptionAdapter;
import com.galrero.mhdxh.adapter.EntrustOrderAdapter;
import com.galrero.mhdxh.adapter.PositionListAdapter;
import com.galrero.mhdxh.adapter.TradeDealAdapter;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.MarketInfo;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.CharValidator;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.IniFile;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.keyvalue.TradeAccount;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.mhdxh.keyvalue.OrderInfo;
import com.galrero.mhdxh.ui.trade_activity.TradeListener;
import com.galrero.mhdxh.view.QuantityKeypadPopup;
import com.galrero.mhdxh.view.HVListView;
import com.galrero.mhdxh.view.PriceKeypadPopup;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own click and radio listener: onClick dispatches by view id, and
 * onCheckedChanged maps the four tab radios to switchTab. Helper listener and handler classes
 * receive the fragment and call back into its package-level and static methods.
 */
public final class TradeFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public OrderInfo closeOrder;             //快捷反手的平仓委托
    /**
     * Set in onAttach by casting the host. updateContractPanel calls its updateTabStyles, and
     * hideKeyboard reaches the input method service through it, so both need the fragment
     * attached.
     */
    public XianHuoDetailActivity hostActivity;
    public View rootView;
    MyApp app;
    /**
     * dismissLoadingDialog cancels, dismisses and drops this only while it is showing.
     */
    public Dialog loadingDialog;
    //数字键盘Widget
    public QuantityKeypadPopup keyboardPopup;
    public PriceKeypadPopup priceKeypad;
    TradeListener tradeListener;
    /**
     * hasSelectedContract, findSelectedContractIndex and the picker adapter all read this list
     * directly.
     */
    ArrayList contractList;             //下拉列表的数据源(合约code, id)
    public boolean tradeEnabled = true;
    /**
     * 0 holdings, 1 cancelable orders, 2 entrusts, 3 deals, as switchTab and refreshLists use it.
     */
    public int currentTab = 0;        //当前Tab
    //选中的合约
    QuoteData selectedContract = null;
    int selectedContractIndex = -1;        //选中合约在下拉列表中的位置
    private boolean viewCreated = false;
    public OrderInfo openOrder;             //快捷反手的开仓委托
    /**
     * Reused for every normal order: submitOrder overwrites its fields and passes this same object
     * to tradeListener.
     */
    private OrderInfo pendingOrder;             //委托下单
    /**
     * Reused by confirmCancelOrder, which copies the chosen row into it before handing it to
     * tradeListener.modifyOrder.
     */
    OrderInfo cancelTarget;             //撤单
    /**
     * Shared by placeOrder and showQuickReverse. Each user dismisses it or builds it once, then
     * resets it before setting new content. Hiding the fragment or destroying its view dismisses
     * it.
     */
    public AlertDialogBuilder confirmDialog;
    /**
     * -1 means the price field holds a typed number; otherwise it is one of priceTypeCodes.
     * setPriceText sets it, and the price step buttons force it back to -1.
     */
    int priceTypeCode;    //价格类型代码
    TextView optionText;
    private ImageView optionArrow;
    /**
     * Recreated on each showOptionPopup call; the picker's more button dismisses it.
     */
    PopupWindow optionPopup;
    private PopupWindow bhbjPopup;
    private TextView popupMoreText;
    private ListView popupList;
    ChooseOptionAdapter popupAdapter;
    private List contractSource;        //自选合约列表
    private RadioGroup positionRadioGroup;
    private RadioButton chengjiaoRadio;
    private LinearLayout chicangHeader;
    private LinearLayout kecheHeader;
    private LinearLayout chengjiaoHeader;
    private LinearLayout weituoHeader;
    private ListView chicangListView;
    private ListView kecheListView;
    private ListView chengjiaoListView;
    private PositionListAdapter chicangAdapter;
    private CancelOrderAdapter kecheAdapter;
    private TradeDealAdapter chengjiaoAdapter;
    private RelativeLayout optionLayout;
    /**
     * Screen width in pixels, read once in onCreateView to size the entrust header.
     */
    private int screenWidth;
    /**
     * The two arrays are index-aligned: names[i] pairs with codes[i]. buildPriceText and
     * priceTypeCode use the codes (0, 8, 1, 9), not the positions.
     */
    public static final String[] priceTypeNames = {"对手价", "超价", "最新价", "市价"};  //价格类型名称
    public static final int[] priceTypeCodes = {0, 8, 1, 9};              //价格类型代码
    EditText quantityEdit;
    EditText priceEdit;
    private ImageView quantityMinus;
    private ImageView quantityAdd;
    private ImageView priceMinus;
    private ImageView priceAdd;
    /**
     * Filled by loadHoldingsCache and shared with chicangAdapter. Many methods here move its row
     * cursor, so any code reading a row calls moveTo first.
     */
    FieldSet holdingsList;
    /**
     * Filled by getCancelableOrders; confirmCancelOrder reads a row of it by the index in the
     * message.
     */
    FieldSet kecheList;
    private FieldSet weituoList;
    private TextView latestPriceText;
    private TextView latestVolumeText;
    private TextView bidPriceText;
    private TextView bidVolumeText;
    private TextView askPriceText;
    private TextView askVolumeText;
    private LinearLayout buyLayout;
    private LinearLayout sellLayout;
    private LinearLayout closeLayout;
    private TextView buyUpText;
    private TextView buyDownText;
    private TextView sellUpText;
    private TextView sellDownText;
    private TextView closeUpText;
    private TextView closeDownText;
    private FieldSet chengjiaoList;
    private HVListView weituoListView;
    private EntrustOrderAdapter weituoAdapter;
    int selectedHoldingIndex = -1;        //选中的持仓索引 -1表示无选中
    private int positionState = 0;        //持仓状态 0无持仓 1、2单向持仓 3双向持仓 13、14为同时有昨仓和今仓
    private int positionType = 0;        //平仓方式 0无仓位 1买平 2卖平 3双向持仓
    private FieldSet tempHoldings;
    /**
     * updatePriceTick resets this to 0.01 before each lookup. The price step buttons, the code 8
     * price and the tick check in placeOrder use it.
     */
    private float priceTick = 0.01f;
    /**
     * Taken from the selected contract in updateContractPanel and passed to adjustValue when
     * prices are stepped.
     */
    private int priceDecimals = 2;
    /**
     * Set only while a holding row is selected, from its field 1007: '1' makes close orders use
     * offset '2', and any other value gives offset '1'.
     */
    private boolean hasOffsetLimit = false;
    /**
     * Runs CloseOrderPollTask for quick reverse. startCloseOrderTimer creates it, and
     * cancelRefreshTimer stops it and drops the reference.
     */
    Timer refreshTimer = null;
    private Timer pollTimer = null;
    private TimerTask pollTask = null;
    /**
     * The handler to receive message
     */
    protected Handler uiHandler = new TradeMessageHandler(this);
    View.OnClickListener quantityKeypadListener = new QuantityKeypadClickListener(this);
    /**
     * '0' buy or '1' sell. placeOrder sets it and submitOrder reads it later, so a confirmed
     * dialog sends the direction chosen when the dialog was shown.
     */
    private char orderDirection;
    /**
     * '0' opens; '1' or '2' closes. Set only in placeOrder.
     */
    private char orderOffset;
    View.OnClickListener priceKeypadListener = new PriceKeypadClickListener(this);
    /**
     * Price text computed in placeOrder before any confirm dialog. submitOrder sends this text
     * without recomputing it, so quote changes while the dialog is open do not alter the price.
     * For the market type it holds the empty result of buildPriceText.
     */
    private String priceSnapshot;
    /**
     * Amount the quantity buttons add or take away. It is 1 until the fragment is first shown or
     * resumed, and then comes from the default quantity setting.
     */
    private int quantityStep = 1;

    public TradeFragment() {
        // Required empty public constructor
    }

    /**
     * The app passed here is replaced in onAttach and onCreateView by the host's Application cast
     * to MyApp.
     */
    public TradeFragment(MyApp app) {
        this.app = app;
    }

    /**
     * Converts each StockEntry in contractSource into a ContractKey (market id, code, main code
     * index, name) for the picker. Clearing first keeps repeated calls from onResume and
     * onHiddenChanged from duplicating entries. A null contractSource leaves the list empty.
     */
    private void rebuildContractList() {
        if (contractList == null) {
            contractList = new ArrayList();
        }

        contractList.clear();
        if (contractSource != null) {
            for (int i = 0; i < contractSource.size(); i++) {
                StockEntry entry = (StockEntry) contractSource.get(i);
                ContractKey cvData = new ContractKey(entry.marketId, entry.code, entry.mainCodeIndex, entry.name);
                contractList.add(cvData);
            }
        }
    }

    /**
     * Works in two passes. The first fills the app-wide simulatedTrades list from monijiaoyi.ini
     * only while that list is empty, so the file is read once per process. The second expands each
     * (market id, code) entry into StockEntry rows from the matching market's data and appends
     * them to contractSource.
     */
    private void loadSimulatedContracts() {
        if (app.simulatedTrades.size() <= 0) {
            IniFile inst1 = new IniFile();
            inst1.load(getActivity().getApplicationContext(), "monijiaoyi.ini");

            // Keys "1" to "100" in section MKID are read in order. Each value is "market ids
            // joined by '|',code", and up to 50 ids per key each become one ContractKey with the
            // same code.
            for (int Order_position = 0; Order_position < 100; Order_position++) {
                String str = String.valueOf((Order_position + 1));
                // A missing key yields the default, whose split gives one element, so the first
                // missing key or comma-less value stops the whole scan and later keys are never
                // read.
                String value = inst1.getValue("MNJY", str, "");
                String[] arrValues = value.split(",");
                if (arrValues.length < 2) {
                    break;
                } else {
                    // A key whose id part is empty is skipped with continue, unlike a key with
                    // fewer than two parts, which ends the loop.
                    if (arrValues[0] != null && !arrValues[0].isEmpty()) {
                        for (int j = 0; j < 50; j++) {
                            //MKID
                            String MKID = DataUtils.getIndexedField(arrValues[0], j + 1, '|');
                            // The id list ends at its first empty field, so at most 50 ids are
                            // read per key.
                            if (MKID.isEmpty()) {
                                break;
                            }

                            ContractKey item = new ContractKey();
                            // The second pass skips entries whose id text gives a market id of 0
                            // or less, through its m > 0 test.
                            item.marketId = (short) DataUtils.parseIntSafe(MKID);
                            item.code = arrValues[1];//code
                            app.simulatedTrades.add(item);
                        }
                    } else {
                        continue;
                    }
                }
            }
        }

        if (app.simulatedTrades != null && app.simulatedTrades.size() > 0) {
            for (int i = 0; i < app.simulatedTrades.size(); i++) {

                short m = ((ContractKey) app.simulatedTrades.get(i)).marketId;//MKID
                String c = ((ContractKey) app.simulatedTrades.get(i)).code;  //code
                if (m > 0) {

                    int index = -1;
                    // Only the first 100 slots of marketDataArray are searched, even if
                    // marketCount is larger. No match leaves index at -1, and the entry is
                    // skipped.
                    for (int j = 0; j < app.marketCount; j++) {
                        if (j >= 100) {
                            index = -1;
                            break;
                        } else {
                            if (m == app.marketDataArray[j].marketId) {
                                index = j;
                                break;
                            }
                        }
                    }

                    if (index < 0 || index >= app.marketCount) {
                        continue;
                    }


                    ArrayList list = new ArrayList();
                    // A code of "*" takes every stock of that market. Any other code takes only
                    // what getStocksByCode returns for it, which may be nothing.
                    if (c.equalsIgnoreCase("*")) {
                        list = app.marketDataArray[index].getStocks(m);
                    } else {
                        list = app.marketDataArray[index].getStocksByCode(m, c);
                    }

                    // contractSource is appended to, not replaced. It relies on onCreateView having
                    // created a new empty list just before this call.
                    contractSource.addAll(list);
                }
            }
        }
    }

    /**
     * Resets the order panel (price type to the first name, quantity to the default) and then
     * reloads holdings, entrusts and the visible tab's list.
     */
    private void reloadAll() {
        updateContractPanel(true, 0);
        refreshLists(false);
    }

    /**
     * Refills holdingsList from the account cache. Each row's field 244 gets field 244 of the
     * first codeTable row with the same code (63) and market (54), compared ignoring case. A
     * holding with no match gets 0, and if codeTable is empty the rows keep what getHoldings put
     * there.
     */
    private void loadHoldingsCache() {
        app.tradeAccount.getHoldings(holdingsList);   //获取持仓数据

        int count = holdingsList.count;
        if (count > 0) {

            String code;
            String market;
            for (int j = 0; j < count; j++) {
                holdingsList.moveTo(j);
                code = holdingsList.getString(63);
                market = holdingsList.getString(54);
                holdingsList.getString(64);
                holdingsList.getInt(112);

                //从合约表中查找该持仓的可平仓量
                int orderCount = app.tradeAccount.codeTable.count;
                if (orderCount > 0) {
                    int posVal = 0;
                    for (int i = 0; i < orderCount; i++) {
                        // moveTo repositions the cursor of the app-wide codeTable, so other
                        // readers cannot rely on a cursor left by an earlier caller.
                        MyApp.getInstance().tradeAccount.codeTable.moveTo(i);
                        String orderMarket = app.tradeAccount.codeTable.getString(54);
                        if (app.tradeAccount.codeTable.getString(63).equalsIgnoreCase(code)
                                && orderMarket.equalsIgnoreCase(market)) {
                            posVal = DataUtils.parseIntSafe(MyApp.getInstance().tradeAccount.codeTable.getString(244));
                            break;
                        }
                    }
                    holdingsList.setInt(244, posVal);
                }
            }
        }
    }

    /**
     * Finds the selected contract in codeTable and sets priceTick to that row's field 245. A row
     * matches when its market (54) equals the string form of the selected market id and its code
     * (63), converted by toStockCode, equals the quote code. With no contract, an empty table or
     * no match, the tick stays 0.01.
     */
    private void updatePriceTick() {
        priceTick = 0.01f;
        if (selectedContract != null) {
            short categoryId = selectedContract.quote.marketId;
            short mainCodeIndex = selectedContract.mainCodeIndex;
            String market = TradeAccount.marketIdToString(categoryId);
            int entrustCount = MyApp.getInstance().tradeAccount.codeTable.count;
            if (entrustCount > 0) {
                for (int j = 0; j < entrustCount; j++) {
                    MyApp.getInstance().tradeAccount.codeTable.moveTo(j);
                    String entrustMarket = app.tradeAccount.codeTable.getString(54);
                    String entrustCode = app.tradeAccount.codeTable.getString(63);
                    StringBuffer stockCode = new StringBuffer();
                    TradeAccount.toStockCode(entrustMarket, entrustCode, stockCode);
                    String oCode = stockCode.toString();
                    if (oCode.equalsIgnoreCase(selectedContract.quote.code)
                            && entrustMarket.equalsIgnoreCase(market)) {
                        // If field 245 parses to 0, placeOrder skips its tick check, which runs
                        // only when priceTick > 0, and the step buttons pass a zero tick to
                        // adjustValue.
                        priceTick = DataUtils.parseFloatSafe(MyApp.getInstance().tradeAccount.codeTable.getString(245));
                        break;
                    }
                }
            }
        }
    }

    //在下拉列表中查找选中合约的位置
    private void findSelectedContractIndex() {
        if (hasSelectedContract() == true) {
            // Uses the same match rule as hasSelectedContract: code compared ignoring case, market
            // id compared exactly. Reaching the last element without a match sets -1.
            for (int i = 0; i < contractList.size(); i++) {
                ContractKey cvData = (ContractKey) contractList.get(i);
                if (selectedContract.quote.code.equalsIgnoreCase(cvData.code)
                        && selectedContract.marketId == cvData.marketId) {
                    selectedContractIndex = i;
                    return;
                } else {
                    if (i == contractList.size() - 1) {
                        selectedContractIndex = -1;
                        return;
                    }
                }
            }
        } else {
            selectedContractIndex = -1;
        }
    }

    //委托下单
    final void submitOrder() {
        // Must run after placeOrder, whose orderDirection, orderOffset and priceSnapshot it reads.
        // The quantity is read again from the field at send time. pendingOrder is filled, passed
        // to tradeListener, and the panel is then reset.
        short categoryId = selectedContract.quote.marketId;
        short mainCodeIndex = selectedContract.mainCodeIndex;
        String market = TradeAccount.marketIdToString(categoryId);
        String exchange_name = app.tradeAccount.getExchangeName(market);
        String mark_name = app.tradeAccount.getMarketName(market);
        pendingOrder.direction = orderDirection;
        pendingOrder.offsetFlag = orderOffset;
        pendingOrder.price = priceSnapshot;
        pendingOrder.quantity = quantityEdit.getText().toString();
        pendingOrder.market = market;
        pendingOrder.exchange = exchange_name;
        pendingOrder.marketName = mark_name;
        //设置委托单所需参数
        OrderInfo order = pendingOrder;
        TradeAccount encoder = app.tradeAccount;
        String strCode = selectedContract.code;
        String strName = selectedContract.shortName;
        //获取合约代码
        short V_mkID = selectedContract.quote.marketId;
        String pack_id = "";
        String marketId = TradeAccount.marketIdToString(V_mkID);
        // Looks for the codeTable row with the same market string whose field 1001 equals the
        // contract's code or short name, and sends that row's field 63 as the order code. The loop
        // does not stop at a match, so the last matching row wins; with no match the code sent is
        // empty.
        for (int i = 0; i < encoder.codeTable.count; i++) {
            encoder.codeTable.moveTo(i);
            String Value = encoder.codeTable.getString(1001);
            if (marketId.equals(encoder.codeTable.getString(54))
                    && (strCode.equals(Value)
                    || strName.equals(Value))) {
                pack_id = encoder.codeTable.getString(63);
            }
        }
        order.code = pack_id;
        // Only the market type (code 9) is sent as '1'. Every other type, and a typed price, is
        // sent as '0'.
        char price_type = priceTypeCode == 9 ? '1' : '0';
        pendingOrder.priceType = price_type;
        if (tradeListener != null) {
            tradeListener.submitOrder(pendingOrder);
        }
        // After sending, the price type returns to the first name and the quantity to the default
        // setting.
        fillDefaultQuantity(0);
    }

    /**
     * Works with a null timer and always leaves refreshTimer null, so startCloseOrderTimer can
     * call it before creating a new timer.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * Turns the current price type into price text for the given direction. Code -1 returns the
     * price field as typed. Code 0 takes field 72 for a sell ('1') and field 73 otherwise, and
     * code 1 takes field 5. Code 8 takes the same field as code 0 and moves it with adjustValue:
     * for a sell the same way the price minus button does, for a buy the same way the plus button
     * does. Code 9 and any other code give an empty string.
     */
    private String buildPriceText(char direction) {
        String strPrice = "";
        if (priceTypeCode == -1) {
            strPrice = priceEdit.getText().toString();
        } else {
            switch (priceTypeCode) {
                case 0:
                    if (direction == '1') {
                        strPrice = ValueFormatter.formatField(selectedContract, 72);
                    } else {
                        strPrice = ValueFormatter.formatField(selectedContract, 73);
                    }
                    break;
                case 1:
                    strPrice = ValueFormatter.formatField(selectedContract, 5);
                    break;
                case 8:
                    if (direction == '1') {
                        strPrice = ValueFormatter.formatField(selectedContract, 72);
                    } else {
                        strPrice = ValueFormatter.formatField(selectedContract, 73);
                    }

                    if (direction == '1') {
                        strPrice = ValueFormatter.adjustValue(strPrice, priceTick, false, priceDecimals);
                    } else {
                        strPrice = ValueFormatter.adjustValue(strPrice, priceTick, true, priceDecimals);
                    }
                    break;
                default:
                    break;
            }
        }

        return strPrice;
    }

    /**
     * Price text for a quick order, chosen by the quick order price type setting and not by
     * priceTypeCode. 0 picks the same side fields as code 0 in buildPriceText, 1 reads field 5, 2
     * takes the opposite side, and 3 and 4 read fields 70 and 71. 9 returns the literal 市价, which
     * showQuickReverse checks to send market orders. Any other value returns an empty string,
     * which is then sent with price type '0'.
     */
    private static String describeOption(int selectedOption, QuoteData cv, char direction) {
        String desc = "";
        switch (selectedOption) {
            case 0:
                if (direction == '1') {
                    desc = ValueFormatter.formatField(cv, 72);
                } else {
                    desc = ValueFormatter.formatField(cv, 73);
                }
                break;
            case 1:
                desc = ValueFormatter.formatField(cv, 5);
                break;
            case 2:
                if (direction == '1') {
                    desc = ValueFormatter.formatField(cv, 73);
                } else {
                    desc = ValueFormatter.formatField(cv, 72);
                }
                break;
            case 3:
                desc = ValueFormatter.formatField(cv, 70);
                break;
            case 4:
                desc = ValueFormatter.formatField(cv, 71);
                break;
            case 9:
                desc = "市价";
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * Each case acts only when the tab changes. It drops any holding selection so the close button
     * no longer follows a hidden row, shows the chosen header and list and hides the other three,
     * asks tradeListener for fresh data, and fills the list at once from the account cache. Tabs 1
     * and 2 both call requestTodayOrders.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case 0:
                if (currentTab != tab) {
                    // Only this case notifies chicangAdapter after clearing the highlight. The
                    // other tabs leave the holdings list hidden, and it is refilled and notified
                    // when tab 0 is shown again.
                    if (chicangAdapter.getSelectedPosition() >= 0) {
                        selectedHoldingIndex = -1;
                        chicangAdapter.setSelectedPosition(selectedHoldingIndex);
                        chicangAdapter.notifyDataSetChanged();
                        refreshOrderPanel();
                    }
                    currentTab = tab;
                    {
                        chicangHeader.setVisibility(View.VISIBLE);
                        kecheHeader.setVisibility(View.GONE);
                        chengjiaoHeader.setVisibility(View.GONE);
                        weituoHeader.setVisibility(View.GONE);
                        chicangListView.setVisibility(View.VISIBLE);
                        kecheListView.setVisibility(View.GONE);
                        chengjiaoListView.setVisibility(View.GONE);
                        weituoListView.setVisibility(View.GONE);
                    }
                    if (tradeListener != null) {
                        tradeListener.requestPositions();
                    }
                    if (currentTab == 0) {
                        loadHoldingsCache();
                        chicangAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                if (currentTab != tab) {
                    if (chicangAdapter.getSelectedPosition() >= 0) {
                        selectedHoldingIndex = -1;
                        chicangAdapter.setSelectedPosition(selectedHoldingIndex);
                        refreshOrderPanel();
                    }
                    currentTab = tab;
                    {
                        kecheHeader.setVisibility(View.VISIBLE);
                        chicangHeader.setVisibility(View.GONE);
                        chengjiaoHeader.setVisibility(View.GONE);
                        weituoHeader.setVisibility(View.GONE);
                        kecheListView.setVisibility(View.VISIBLE);
                        chicangListView.setVisibility(View.GONE);
                        chengjiaoListView.setVisibility(View.GONE);
                        weituoListView.setVisibility(View.GONE);
                    }

                    if (tradeListener != null) {
                        tradeListener.requestTodayOrders();
                    }

                    if (currentTab == 1) {
                        app.tradeAccount.getCancelableOrders(kecheList);
                        kecheAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (currentTab != tab) {
                    if (chicangAdapter.getSelectedPosition() >= 0) {
                        selectedHoldingIndex = -1;
                        chicangAdapter.setSelectedPosition(selectedHoldingIndex);
                        refreshOrderPanel();
                    }
                    currentTab = tab;
                    {
                        weituoHeader.setVisibility(View.VISIBLE);
                        chicangHeader.setVisibility(View.GONE);
                        kecheHeader.setVisibility(View.GONE);
                        chengjiaoHeader.setVisibility(View.GONE);
                        weituoListView.setVisibility(View.VISIBLE);
                        chicangListView.setVisibility(View.GONE);
                        kecheListView.setVisibility(View.GONE);
                        chengjiaoListView.setVisibility(View.GONE);
                    }
                    if (tradeListener != null) {
                        tradeListener.requestTodayOrders();
                    }
                    if (currentTab == 2) {
                        app.tradeAccount.getEntrusts(weituoList);
                        weituoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 3:
                if (currentTab != tab) {
                    if (chicangAdapter.getSelectedPosition() >= 0) {
                        selectedHoldingIndex = -1;
                        chicangAdapter.setSelectedPosition(selectedHoldingIndex);
                        refreshOrderPanel();
                    }
                    currentTab = tab;
                    {
                        chengjiaoHeader.setVisibility(View.VISIBLE);
                        chicangHeader.setVisibility(View.GONE);
                        kecheHeader.setVisibility(View.GONE);
                        weituoHeader.setVisibility(View.GONE);
                        chengjiaoListView.setVisibility(View.VISIBLE);
                        chicangListView.setVisibility(View.GONE);
                        kecheListView.setVisibility(View.GONE);
                        weituoListView.setVisibility(View.GONE);
                    }
                    if (tradeListener != null) {
                        tradeListener.queryDeals();
                    }
                    if (currentTab == 3) {
                        app.tradeAccount.getDeals(chengjiaoList);
                        chengjiaoAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }

        return;
    }

    /**
     * Builds a new picker popup on each call. Its width is text width plus arrow width minus 5,
     * its height is 8 times the text height, and it is placed 5 px right of the view and arrow
     * height + 2 px below its top. Example: a 200 px text, 40 px arrow and 40 px text height give
     * a 235 × 320 popup.
     */
    private void showOptionPopup(View view) {
        View popupRootView = LayoutInflater.from(getActivity()).inflate(R.layout.xh_choose_option_pop, null);
        optionPopup = new PopupWindow(popupRootView);
        int popoW = optionText.getWidth() + optionArrow.getWidth() - 5;
        int popoH = optionText.getHeight() * 8;
        optionPopup.setWidth(popoW);
        optionPopup.setHeight(popoH);
        optionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_choose_option_bcg));
        optionPopup.setFocusable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int optX = location[0];
        view.getLocationOnScreen(location);
        int optY = location[1];
        optionPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT,
                optX + 5, optY + optionArrow.getHeight() + 2);

        popupMoreText = (TextView) popupRootView.findViewById(R.id.txt_choose_option_pop_more);
        popupMoreText.setOnClickListener(this);
        popupList = (ListView) popupRootView
                .findViewById(R.id.device_list);
        // The adapter gets contractList itself, so the popup shows whatever rebuildContractList
        // last produced.
        popupAdapter = new ChooseOptionAdapter(app, contractList);
        popupList.setAdapter(popupAdapter);
        // The highlight uses selectedContractIndex, so findSelectedContractIndex must run before
        // this, as onClick does.
        popupAdapter.setSelectedPosition(selectedContractIndex);
        popupList.setOnItemClickListener(new ProductPickerItemClickListener(this));
    }

    /**
     * Makes the picked key the selected contract. If optionDataStore has no quote for it, a
     * QuoteData is filled with static fields from the market's StockEntry list and with sessions
     * from marketInfoCache, then stored, so the next pick finds it in the store. tradeListener is
     * told of the choice. The tick is looked up last because updatePriceTick reads
     * selectedContract.
     */
    private void selectContract(ContractKey cvData) {
        selectedContract = new QuoteData();
        boolean inOptionStore = app.optionDataStore.fillQuote(selectedContract, cvData.marketId, cvData.code, false);
        if (inOptionStore == false) {
            ArrayList marketOptionList = null;
            // The lookups below use the market id and code in selectedContract.quote as fillQuote
            // left them; at most 100 market slots are searched.
            for (int index = 0; index < app.marketCount; index++) {
                if (index >= 100) {
                    break;
                } else {
                    if (selectedContract.quote.marketId == app.marketDataArray[index].marketId) {
                        marketOptionList = app.marketDataArray[index].stockList;
                        break;
                    }
                }
            }

            if (marketOptionList != null) {
                for (int i = 0; i < marketOptionList.size(); i++) {
                    StockEntry record = (StockEntry) marketOptionList.get(i);
                    if (selectedContract.quote.marketId == record.marketId
                            && selectedContract.quote.code.equalsIgnoreCase(record.code)) {
                        selectedContract.priceDecimal = record.priceDecimal;
                        selectedContract.priceRate = record.priceRate;
                        selectedContract.tradeUnit = record.tradeUnit;
                        selectedContract.name = record.name;
                        selectedContract.code = record.code;
                        selectedContract.marketId = record.marketId;
                        selectedContract.multiplier = record.multiplier;
                        selectedContract.mainCodeIndex = record.mainCodeIndex;
                        selectedContract.shortName = record.shortName;
                        selectedContract.groupCode = record.groupCode;
                        selectedContract.productType = record.productType;
                        break;
                    }
                }
            }

            // Searched by market id and group code; a null result leaves the session fields unset.
            // The product type from the market info replaces the one just copied from the
            // StockEntry.
            MarketInfo marketInfo = app.marketInfoCache.search(selectedContract.quote.marketId, null, selectedContract.groupCode);
            if (marketInfo != null) {
                selectedContract.sessionCount = marketInfo.sessionCount;
                DataUtils.copyShortPrefix(selectedContract.openTimes, marketInfo.openTimes);
                DataUtils.copyShortPrefix(selectedContract.closeTimes, marketInfo.closeTimes);
                selectedContract.productType = (short) marketInfo.productType;
            }

            app.optionDataStore.store(selectedContract);
        }

        if (tradeListener != null) {
            tradeListener.onStockSelected(cvData);
        }
        updatePriceTick();
    }

    //快捷反手：根据选中的持仓生成平仓和开仓委托并弹出确认框
    static void showQuickReverse(TradeFragment fragment, Message message) {
        // arg1 is the holding row. Both orders get the same code and quantity: closeOrder goes in
        // the opposite direction of the holding, and openOrder in that same closing direction, so
        // a long holding gives a sell close plus a sell open. A row at or past the end of
        // holdingsList does nothing.
        int position = message.arg1;
        if (fragment.holdingsList != null && position < fragment.holdingsList.count) {
            fragment.holdingsList.moveTo(position);
            boolean isLong = DataUtils.parseFloatSafe(fragment.holdingsList.getString(112)) == 0.0F;
            char occDir = fragment.holdingsList.getChar(1007);
            int todayFlag = 0;
            // Field 1007 '1' sets todayFlag, which makes the close offset '2'; '2' and any other
            // value give offset '1'.
            if (occDir == '2') {
                todayFlag = 0;
            } else if (occDir == '1') {
                todayFlag = 1;
            }
            String contractName = fragment.holdingsList.getString(64);
            fragment.holdingsList.getString(136);
            String code = fragment.holdingsList.getString(63);
            String market = fragment.holdingsList.getString(54);
            StringBuffer stockCode = new StringBuffer();
            int marketId = TradeAccount.toStockCode(market, code, stockCode);
            String strQuantity = fragment.holdingsList.getString(137);
            // -99999999 marks a quantity that has to be computed: field 135 minus the volume
            // already pending to close, floored at 0. Example: 135 = 10 with 3 pending gives 7;
            // with 12 pending it gives 0.
            if (strQuantity.equalsIgnoreCase("-99999999")) {
                int frozenVolume = fragment.holdingsList.getInt(125);
                int pending = MyApp.getInstance().tradeAccount.getPendingCloseVolume(code, market, isLong, frozenVolume);
                int available = fragment.holdingsList.getInt(135) - pending;
                strQuantity = DataUtils.toDecimalString(available < 0 ? 0 : available);
            }
            fragment.closeOrder.clear();
            fragment.openOrder.clear();
            fragment.openOrder.market = market;
            fragment.closeOrder.market = market;
            fragment.openOrder.code = code;
            fragment.closeOrder.code = code;
            String closeText;
            // Field 112 as char '0' is the case the isLong test above treats as long. Such a
            // holding is closed with a sell ('1'), and any other with a buy ('0').
            if (fragment.holdingsList.getChar(112) == '0') {
                closeText = "卖出平仓";
                fragment.closeOrder.direction = '1';
            } else {
                closeText = "买入平仓";
                fragment.closeOrder.direction = '0';
            }
            String openText = "";
            if (fragment.closeOrder.direction == '0') {
                openText = "买入开仓";
                fragment.openOrder.direction = '0';
            } else if (fragment.closeOrder.direction == '1') {
                openText = "卖出开仓";
                fragment.openOrder.direction = '1';
            }
            QuoteData quote = new QuoteData();
            fragment.app.optionDataStore.fillQuote(quote, (short) marketId, stockCode.toString(), false);
            // The price type comes from the quick order setting, not from priceTypeCode. The
            // market check is made on the close price only, and its result applies to both orders.
            int priceType = AppSettings.getInstance().getQuickOrderPriceType();
            String closePrice = describeOption(priceType, quote, fragment.closeOrder.direction);
            String openPrice = describeOption(priceType, quote, fragment.openOrder.direction);
            if (closePrice.equalsIgnoreCase("市价")) {
                fragment.closeOrder.price = "";
                fragment.openOrder.price = "";
                fragment.closeOrder.priceType = '1';
                fragment.openOrder.priceType = '1';
            } else {
                fragment.closeOrder.price = closePrice;
                fragment.openOrder.price = openPrice;
                fragment.closeOrder.priceType = '0';
                fragment.openOrder.priceType = '0';
            }
            fragment.closeOrder.quantity = strQuantity;
            fragment.openOrder.quantity = strQuantity;
            if (todayFlag != 0) {
                fragment.closeOrder.offsetFlag = '2';
            } else {
                fragment.closeOrder.offsetFlag = '1';
            }
            fragment.openOrder.offsetFlag = '0';
            String exchangeName = fragment.app.tradeAccount.getExchangeName(market);
            String marketName = fragment.app.tradeAccount.getMarketName(market);
            fragment.closeOrder.exchange = exchangeName;
            fragment.closeOrder.marketName = marketName;
            fragment.openOrder.exchange = exchangeName;
            fragment.openOrder.marketName = marketName;
            // The shared dialog is dismissed if it exists or else built once, and it is reset
            // before its content is set.
            if (fragment.confirmDialog != null) {
                fragment.confirmDialog.dismiss();
            } else {
                fragment.confirmDialog = new AlertDialogBuilder(fragment.getActivity()).builder();
            }
            fragment.confirmDialog.reset();
            AlertDialogBuilder dialog = fragment.confirmDialog.setTitle("委托确认");
            String closeCode = fragment.closeOrder.code;
            String closeQuantity = fragment.closeOrder.quantity;
            dialog.showFirstOrder = true;
            dialog.firstNameText.setText(contractName);
            dialog.firstCodeText.setText(closeCode);
            dialog.firstPriceText.setText(closePrice);
            dialog.firstQuantityText.setText(closeQuantity);
            dialog.showFirstDirection = true;
            if ("".equals(closeText)) {
                dialog.firstDirectionText.setText("--");
            } else {
                dialog.firstDirectionText.setText(closeText);
            }
            dialog.showSecondSection = true;
            String openCode = fragment.openOrder.code;
            String openQuantity = fragment.openOrder.quantity;
            dialog.showSecondOrder = true;
            dialog.secondNameText.setText(contractName);
            dialog.secondCodeText.setText(openCode);
            dialog.secondPriceText.setText(openPrice);
            dialog.secondQuantityText.setText(openQuantity);
            dialog.showSecondDirection = true;
            if ("".equals(openText)) {
                dialog.secondDirectionText.setText("--");
            } else {
                dialog.secondDirectionText.setText(openText);
            }
            // setupContent and setupButtons run after all texts and visibility flags are set and
            // before the buttons are added.
            dialog.setupContent().setupButtons()
                    .setPositiveButton("确认快捷反手", new QuickReverseConfirmListener(fragment))
                    .setNegativeButton("取消", new EmptyClickListener(fragment))
                    .show();
        }
    }

    /**
     * Static entry point that lets the picker's item listener class reach the private
     * selectContract.
     */
    static void applySelectedContract(TradeFragment fragment, ContractKey cvData) {
        fragment.selectContract(cvData);
    }

    /**
     * Resets the price type to the first name (code 0) and puts the quantity into the field, using
     * the default quantity setting when the argument is 0 or less; both steps need a selected
     * contract. The buttons are refreshed in every case. Example: onHoldingSelected passing 7
     * shows 7, and submitOrder passing 0 shows the default.
     */
    private void fillDefaultQuantity(int quantity) {
        if (selectedContract != null) {
            setPriceText(priceTypeNames[0]);
            int defaultQuantity = AppSettings.getInstance().getDefaultQuantity();
            if (quantity <= 0) {
                quantity = defaultQuantity;
            }
            quantityEdit.setText(DataUtils.toDecimalString(quantity));
        }

        refreshOrderPanel();
    }

    //持仓列表中选中一条持仓
    static void onHoldingSelected(TradeFragment fragment, Message message) {
        // The index is stored even when it is out of range. refreshOrderPanel ignores such a value
        // because it checks the range again.
        fragment.selectedHoldingIndex = message.arg1;
        if (fragment.selectedHoldingIndex >= 0 && fragment.selectedHoldingIndex < fragment.holdingsList.count) {
            fragment.holdingsList.moveTo(fragment.selectedHoldingIndex);
            String code = fragment.holdingsList.getString(63);
            String market = fragment.holdingsList.getString(54);
            StringBuffer stockCode = new StringBuffer();
            int marketId = TradeAccount.toStockCode(market, code, stockCode);
            boolean isLong = DataUtils.parseFloatSafe(fragment.holdingsList.getString(112)) == 0.0F;
            String strQuantity = fragment.holdingsList.getString(137);
            if (strQuantity.equalsIgnoreCase("-99999999")) {
                int frozenVolume = fragment.holdingsList.getInt(125);
                int pending = fragment.app.tradeAccount.getPendingCloseVolume(code, market, isLong, frozenVolume);
                int available = fragment.holdingsList.getInt(135) - pending;
                strQuantity = DataUtils.toDecimalString(available < 0 ? 0 : available);
            }
            // The quantity is field 137, or the computed available volume when that field is
            // -99999999, as in showQuickReverse. The int cast drops any fraction.
            int quantity = (int) DataUtils.parseFloatSafe(strQuantity);
            // A holding of another contract switches the selection and redraws the whole panel
            // with the holding's quantity. A holding of the current contract only refills price
            // type and quantity. A quantity of 0 shows the default quantity instead.
            if (fragment.selectedContract == null
                    || !fragment.selectedContract.quote.code.equals(stockCode.toString())
                    || fragment.selectedContract.quote.marketId != marketId) {
                fragment.selectContract(new ContractKey((short) marketId, stockCode.toString()));
                fragment.updateContractPanel(true, quantity);
            } else {
                fragment.fillDefaultQuantity(quantity);
            }
        } else {
            fragment.refreshOrderPanel();
        }
    }

    // 100买开 101卖开 102平仓
    private void placeOrder(int offset) {
        // Checks the inputs, works out direction and offset from the button and the holding state,
        // validates the price against the tick, then sends at once or after a confirm dialog.
        // Nothing happens without a selected contract that is also in the picker list. An empty
        // price field stops it, but a field showing a price type name passes, because the price is
        // then computed by buildPriceText.
        if (selectedContract != null && hasSelectedContract()) {
            if (priceEdit.getText().toString().isEmpty()) {
                new AlertDialogBuilder(getActivity()).builder()
                        .setTitle("提示")
                        .setMessage("请输入委托价格")
                        .setupContent().setupButtons()
                        .setPositiveButton("确认", new NoOpClickListener(this))
                        .show();
            } else {
                String quantityText = quantityEdit.getText().toString();
                if (quantityText.isEmpty()) {
                    new AlertDialogBuilder(getActivity()).builder()
                            .setTitle("提示")
                            .setMessage("请输入委托数量")
                            .setupContent().setupButtons()
                            .setPositiveButton("确认", new IdleClickListener(this))
                            .show();
                } else {
                    boolean processed = true;

                    String buy_sell = "";
                    String hint = "";

                    if (offset == 100) {
                        orderDirection = '0';
                        orderOffset = '0';
                        buy_sell = "买开";
                        hint = "确认买入开仓";
                    } else if (offset == 101) {
                        orderDirection = '1';
                        orderOffset = '0';
                        buy_sell = "卖开";
                        hint = "确认卖出开仓";
                    } else if (offset == 102) {
                        // For a close, positionType picks the side: 1 buys to close and 2 sells to
                        // close. The offset is '1' unless a selected holding set hasOffsetLimit,
                        // which gives '2'.
                        if (positionType == 1) {
                            orderDirection = '0';
                            if (hasOffsetLimit == false) {
                                orderOffset = '1';
                                buy_sell = "买平";
                                hint = "确认买入平仓";
                            } else {
                                orderOffset = '2';
                                buy_sell = "买平";
                                hint = "确认买入平仓";
                            }
                        } else if (positionType == 2) {
                            orderDirection = '1';
                            if (hasOffsetLimit == false) {
                                orderOffset = '1';
                                buy_sell = "卖平";
                                hint = "确认卖出平仓";
                            } else {
                                orderOffset = '2';
                                buy_sell = "卖平";
                                hint = "确认卖出平仓";
                            }
                        } else if (positionType == 3) {
                            processed = false;
                            hint = "";
                        }
                    }

                    if (processed == false) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        } else {
                            confirmDialog = new AlertDialogBuilder(getActivity()).builder();
                        }

                        if (positionState == 3) {
                            confirmDialog.reset();
                            confirmDialog.setTitle("锁仓状态").setMessage("请先在持仓列表选一条合约！").setupContent().setupButtons()
                                    .setPositiveButton("确定", new IgnoredClickListener(this))
                                    .show();
                        } else if (positionState == 13 || positionState == 14) {
                            confirmDialog.reset();
                            confirmDialog.setTitle("提示")
                                    .setMessage("该品种有昨仓和今仓,请先选择一只合约!").setupContent().setupButtons()
                                    .setPositiveButton("知道了", new InactiveClickListener(this))
                                    .show();
                        }
                    } else {
                        // The price is fixed here, before any dialog, and kept in priceSnapshot
                        // for submitOrder. The market type keeps an empty snapshot; the 市价 text is
                        // used only for the check and the message below.
                        String strPrice = buildPriceText(orderDirection);
                        priceSnapshot = strPrice;
                        if (priceTypeCode == 9) {
                            strPrice = "市价";
                        }

                        //检查下单价格是否合法
                        if (!strPrice.equalsIgnoreCase("市价") && !strPrice.equalsIgnoreCase("----") && !strPrice.isEmpty() && priceTick > 0) {
                            BigDecimal lPrice = new BigDecimal(strPrice);
                            BigDecimal lTick = new BigDecimal(Float.toString(priceTick));
                            // The price is divided by the tick, kept to 2 decimals with rounding
                            // mode HALF_EVEN, and must come out whole. The tick is taken as its
                            // decimal text, 0.01 and not the float's binary value. Example: 3.12 /
                            // 0.01 gives 312.00, which is accepted. 3.125 gives 312.50, which
                            // longValueExact rejects.
                            BigDecimal lFactor = lPrice.divide(lTick, 2, RoundingMode.HALF_EVEN);
                            boolean isOrderNumberRight = true;
                            try {
                                lFactor.longValueExact();
                            } catch (Exception e) {
                                isOrderNumberRight = false;
                            }

                            if (isOrderNumberRight == false) {
                                new AlertDialogBuilder(getActivity()).builder()
                                        .setTitle("提示")
                                        .setMessage("下单价格不符合该合约的最小变动价位").setupContent().setupButtons()
                                        .setPositiveButton("确认", new PlaceholderClickListener(this))
                                        .show();

                                return;
                            }
                        }

                        // With the skip-confirm setting on, the order is sent at once. Otherwise
                        // the message reads like "name, 3.12, 买开, 5手", and the positive button,
                        // labelled with the hint, leads to SubmitOrderClickListener.
                        if (AppSettings.getInstance().isSkipConfirm()) {
                            submitOrder();
                        } else {
                            strPrice = String.format("%s, %s, %s, %s手", selectedContract.name, strPrice, buy_sell, quantityText);
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            } else {
                                confirmDialog = new AlertDialogBuilder(getActivity()).builder();
                            }
                            confirmDialog.reset();
                            confirmDialog
                                    .setTitle("确认下单吗？").setMessage(strPrice).setupContent().setupButtons()
                                    .setPositiveButton(hint, new SubmitOrderClickListener(this))
                                    .setNegativeButton("取消", new SilentClickListener(this))
                                    .show();
                        }
                    }
                }
            }
        }
    }

    //可撤列表中选中一条委托，确认后撤单
    static void confirmCancelOrder(TradeFragment fragment, Message message) {
        // Reads the arg1 row of kecheList into a new OrderInfo and copies it into the shared
        // cancelTarget. The confirm text comes from the same row. With skip-confirm on,
        // modifyOrder is called at once with cancelTarget.
        int position = message.arg1;
        OrderInfo order = null;
        if (position >= 0 && position < fragment.kecheList.count) {
            fragment.kecheList.moveTo(position);
            order = new OrderInfo();
            order.orderId = fragment.kecheList.getString(65);
            order.date = fragment.kecheList.getString(160);
            order.exchange = fragment.kecheList.getString(52);
            order.market = fragment.kecheList.getString(54);
            order.marketName = fragment.kecheList.getString(161);
            order.accountId = fragment.kecheList.getString(162);
            order.status = fragment.kecheList.getString(156);
            order.statusText = fragment.kecheList.getString(157);
            order.filledPrice = fragment.kecheList.getString(121);
            order.filledQuantity = fragment.kecheList.getString(122);
            order.price = fragment.kecheList.getString(129);
            order.quantity = fragment.kecheList.getString(130);
            order.code = fragment.kecheList.getString(63);
        }
        // An index outside kecheList also lands here, since order stays null. A status that
        // CharValidator rejects means the order cannot be cancelled.
        if (order == null || !CharValidator.isValidChar(order.status)) {
            Toast.makeText(fragment.getActivity(), "此委托无法撤单", Toast.LENGTH_SHORT).show();
            return;
        }
        // cancelTarget is the object passed on, so its fields are overwritten one by one while the
        // reference stays the same.
        OrderInfo target = fragment.cancelTarget;
        target.market = order.market;
        target.code = order.code;
        target.price = order.price;
        target.quantity = order.quantity;
        target.direction = order.direction;
        target.offsetFlag = order.offsetFlag;
        target.exchange = order.exchange;
        target.orderId = order.orderId;
        target.priceType = order.priceType;
        target.marketName = order.marketName;
        target.date = order.date;
        target.accountId = order.accountId;
        target.status = order.status;
        target.statusText = order.statusText;
        target.filledQuantity = order.filledQuantity;
        target.filledPrice = order.filledPrice;
        // \r\n separates the lines: id, date, status text, price and quantity, then the question.
        String text = String.format("委托编号：%s\r\n委托日期：%s\r\n委托状态：%s\r\n委托价格：%s\r\n委托数量：%s\r\n\r\n您确认撤单吗？",
                order.orderId, order.date, order.statusText, order.price, order.quantity);
        if (AppSettings.getInstance().isSkipConfirm()) {
            if (fragment.tradeListener != null) {
                fragment.tradeListener.modifyOrder(fragment.cancelTarget);
            }
        } else {
            new AlertDialogBuilder(fragment.getActivity()).builder()
                    .setTitle("撤单").setMessage(text).setupContent().setupButtons()
                    .setPositiveButton("确认", new CancelOrderConfirmListener(fragment))
                    .setNegativeButton("取消", new NoOpClickListener(fragment))
                    .show();
        }
    }

    /**
     * Acts only while the dialog is showing; a dialog that exists but is not showing keeps its
     * reference.
     */
    protected final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //选中的合约是否在下拉列表中
    public final boolean hasSelectedContract() {
        // True when an entry of contractList has the selected quote's code, compared ignoring
        // case, and the selected contract's market id. A contract picked from a holding outside
        // the simulated list gives false, which leaves the order buttons disabled in
        // updateContractPanel.
        boolean found = false;
        if (selectedContract != null) {
            for (int i = 0; i < contractList.size(); i++) {
                ContractKey cvData = (ContractKey) contractList.get(i);
                if (selectedContract.quote.code.equalsIgnoreCase(cvData.code)
                        && selectedContract.marketId == cvData.marketId) {
                    return true;
                }
            }
            return found;
        }
        return found;
    }

    //清除选中的持仓
    public final void clearHoldingSelection() {
        // Clears only on the holdings tab. Unlike switchTab, it does not notify the adapter or
        // refresh the order buttons itself.
        if (currentTab == 0 && chicangAdapter.getSelectedPosition() >= 0) {
            selectedHoldingIndex = -1;
            chicangAdapter.setSelectedPosition(selectedHoldingIndex);
        }
    }

    public final void selectKecheTab() {
        // Checking the radio fires onCheckedChanged, which switches to tab 1 through switchTab. A
        // radio that is already checked does not fire it again.
        RadioButton radio = (RadioButton) positionRadioGroup.findViewById(R.id.radiobutton_keche);
        radio.setChecked(true);
    }

    //刷新下单按钮的价格和文字
    public final void refreshOrderPanel() {
        // Sets the three order buttons: the lower texts from the holding state of the selected
        // contract, the upper texts from the price type. positionState is recomputed from every
        // holdingsList row of that contract; positionType is then derived from it and overridden
        // by a selected holding row.
        String sellSellPrice = "";
        String buyBuyPrice = "";

        if (selectedContract == null) {
            buyUpText.setText("--");
            sellUpText.setText("--");
            buyDownText.setText("买");
            sellDownText.setText("卖");
            closeUpText.setText("--");
            closeDownText.setText("平");
            return;
        } else {
            positionState = 0;

            //真实持仓列表中获取持仓方向
            int drctype = -1;
            if (holdingsList != null) {
                for (int i = 0; i < holdingsList.count; i++) {
                    boolean haveMulti = false;
                    holdingsList.moveTo(i);
                    String strCode = holdingsList.getString(63);
                    String strMkt = holdingsList.getString(54);

                    StringBuffer stockCode = new StringBuffer();
                    int mkid = TradeAccount.toStockCode(strMkt, strCode, stockCode);
                    if (mkid == selectedContract.quote.marketId
                            && stockCode.toString().equalsIgnoreCase(selectedContract.quote.code)) {
                        float holdingCount = DataUtils.parseFloatSafe(holdingsList.getString(112));
                        char occDir = holdingsList.getChar(1007);
                        // A row whose field 112 is 0 counts as long. The first long row sets
                        // positionState 1 and the first short row sets 2. A later row of the other
                        // side makes it 3 and ends the scan.
                        if (holdingCount == 0) {
                            haveMulti = true;
                        }

                        if (positionState == 0) {

                            if (haveMulti) {
                                positionState++;
                            } else {
                                positionState += 2;
                            }

                            if (occDir == '2') {
                                drctype = 0;
                            } else if (occDir == '1') {
                                drctype = 1;
                            } else {
                                drctype = 0;
                            }

                        } else {
                            if (positionState == 2) {

                                if (haveMulti) {
                                    positionState++;
                                } else if (drctype == 0) {
                                    if (occDir == '2') {
                                        drctype = 0;
                                    } else if (occDir == '1') {
                                        drctype = 2;
                                    }
                                } else if (drctype == 1) {
                                    if (occDir == '2') {
                                        drctype = 2;
                                    } else if (occDir == '1') {
                                        drctype = 1;
                                    }
                                }
                            } else if (positionState == 1) {

                                if (!haveMulti) {
                                    positionState += 2;
                                } else if (drctype == 0) {
                                    if (occDir == '2') {
                                        drctype = 0;
                                    } else if (occDir == '1') {
                                        drctype = 2;
                                    }
                                } else if (drctype == 1) {
                                    if (occDir == '2') {
                                        drctype = 2;
                                    } else if (occDir == '1') {
                                        drctype = 1;
                                    }
                                }
                            }

                            if (positionState == 3) {
                                break;
                            }
                        }
                    }
                }
            }

            // Mixed rows on one side add 12. Example: two long rows with field 1007 '2' then '1'
            // give state 1, with drctype 0 then 2, ending at 13; two short rows in the same
            // pattern end at 14.
            if (drctype == 2 && (positionState == 1 || positionState == 2)) {
                positionState += 12;   //同时有昨仓和今仓
            }

            // The lower labels follow the state. State 1 (long) offers 加多/锁仓 and closes by selling
            // (positionType 2). State 2 (short) offers 锁仓/加空 and closes by buying (1). States 3,
            // 13 and 14 give positionType 3, for which placeOrder asks for a row.
            switch (positionState) {
                case 0:
                    positionType = 0;
                    buyDownText.setText("买");
                    sellDownText.setText("卖");
                    closeDownText.setText("平");
                    break;
                case 1:
                    positionType = 2;
                    buyDownText.setText("加多");
                    sellDownText.setText("锁仓");
                    closeDownText.setText("平");
                    break;
                case 2:
                    positionType = 1;
                    buyDownText.setText("锁仓");
                    sellDownText.setText("加空");
                    closeDownText.setText("平");
                    break;
                case 3:
                    positionType = 3;
                    buyDownText.setText("加多");
                    sellDownText.setText("加空");
                    closeDownText.setText("平");
                    break;
                case 13:
                    positionType = 3;

                    buyDownText.setText("加多");
                    sellDownText.setText("锁仓");
                    closeDownText.setText("平");
                    break;
                case 14:
                    positionType = 3;

                    buyDownText.setText("锁仓");
                    sellDownText.setText("加空");
                    closeDownText.setText("平");
                    break;
            }
            //选中的实际持仓更改对应的平仓按钮
            if (selectedHoldingIndex >= 0 && selectedHoldingIndex < holdingsList.count) {
                holdingsList.moveTo(selectedHoldingIndex);
                float holdingCount = DataUtils.parseFloatSafe(holdingsList.getString(112));
                boolean haveMulti = holdingCount == 0;

                char occDir = holdingsList.getChar(1007);
                if (occDir == '2') {
                    hasOffsetLimit = false;
                } else if (occDir == '1') {
                    hasOffsetLimit = true;
                } else {
                    hasOffsetLimit = false;
                }

                if (haveMulti) {
                    positionType = 2;
                } else {
                    positionType = 1;
                }
            }
            // Used only in the last branch, where the code is -1, 1 or 9 and the direction does
            // not change the result.
            String sPrice = buildPriceText(orderDirection);
            // Code 0 shows field 73 on the buy button and field 72 on the sell button, the same
            // fields buildPriceText picks for each side. The close button shows the price of the
            // side that closes.
            if (priceTypeCode == 0) {
                sellSellPrice = ValueFormatter.formatField(selectedContract, 72);
                buyBuyPrice = ValueFormatter.formatField(selectedContract, 73);
                buyUpText.setText(buyBuyPrice);
                sellUpText.setText(sellSellPrice);
                if (positionType == 3) {
                    closeUpText.setText("锁仓");
                } else if (positionType == 1) {
                    closeUpText.setText(buyBuyPrice);
                } else if (positionType == 2) {
                    closeUpText.setText(sellSellPrice);
                } else {
                    closeUpText.setText("无仓位");
                }
            } else if (priceTypeCode == 8) {

                // Code 8 shows the same fields moved by adjustValue: the buy price like the plus
                // button, the sell price like the minus button, as in buildPriceText.
                sellSellPrice = ValueFormatter.formatField(selectedContract, 72);
                buyBuyPrice = ValueFormatter.formatField(selectedContract, 73);

                String strOut = ValueFormatter.adjustValue(sellSellPrice, priceTick, false, priceDecimals);
                String strBuy = ValueFormatter.adjustValue(buyBuyPrice, priceTick, true, priceDecimals);

                buyUpText.setText(strBuy);
                sellUpText.setText(strOut);
                if (positionType == 3) {
                    closeUpText.setText("锁仓");
                } else if (positionType == 1) {
                    closeUpText.setText(strBuy);
                } else if (positionType == 2) {
                    closeUpText.setText(strOut);
                } else {
                    closeUpText.setText("无仓位");
                }
            } else {
                // Typed, last and market prices show one price on all buttons. An empty result, as
                // with the market type, shows --.
                if (sPrice.isEmpty()) {
                    sPrice = "--";
                }
                buyUpText.setText(sPrice);
                sellUpText.setText(sPrice);

                if (positionType == 3) {
                    closeUpText.setText("锁仓");
                } else if (positionType != 1 && positionType != 2) {
                    closeUpText.setText("无仓位");
                } else {
                    closeUpText.setText(sPrice);
                }
            }

            return;
        }
    }

    //启动定时器，定时检查快捷反手平仓委托的状态
    public final void startCloseOrderTimer() {
        // Marks the close order as normal ("1"), replaces any running timer and polls with
        // CloseOrderPollTask, first after the delay and then every delay, the delay being the
        // quick order cancel time in seconds. Example: 5 gives 5000 ms. Timer.schedule rejects a
        // period of 0 or less with IllegalArgumentException.
        if (closeOrder != null && openOrder != null) {
            closeOrder.status = "1";
            cancelRefreshTimer();
            long del_sec = AppSettings.getInstance().getQuickOrderCancelTime();
            refreshTimer = new Timer();
            refreshTimer.schedule(new CloseOrderPollTask(this), del_sec * 1000L, del_sec * 1000L);
        }
    }

    /**
     * Reports whether the quick reverse close order has reached entrust status 3. With no order
     * id, or once failed ("3"), it returns false without a lookup; once done ("2") it returns
     * true. Otherwise it looks for the entrust and updates the close order's status from it.
     */
    public final boolean checkCloseOrderStatus() {
        boolean bCanCancle = false;
        if (!closeOrder.orderId.isEmpty()) {
            if (closeOrder.status.equals("2")) {
                bCanCancle = true;
            } else if (!closeOrder.status.equals("3")) {
                // A new FieldSet is filled on each call, so weituoList and its cursor are not
                // touched.
                FieldSet wtList = new FieldSet();
                app.tradeAccount.getEntrusts(wtList);
                // A match needs both the entrust id (65) and the code (63). No matching entrust
                // returns false and leaves the status as it was.
                for (int i = 0; i < wtList.count; i++) {
                    wtList.moveTo(i);
                    String wtId = wtList.getString(65);
                    String code = wtList.getString(63);

                    if (wtId.equals(closeOrder.orderId) && code.equals(closeOrder.code)) {
                        String getOrderCode = wtList.getString(156);
                        // The format call yields the one-character string 3. That status marks the
                        // order done, stops the timer and returns true.
                        if (getOrderCode.equals(String.format("%c", Character.valueOf('3')))) {
                            closeOrder.status = "2";//成功
                            cancelRefreshTimer();
                            return true;
                        }
                        // A status that CharValidator rejects marks the order failed, stops the
                        // timer and asks tradeListener to clear the quick reverse; any other
                        // status keeps it normal.
                        if (!CharValidator.isValidChar(getOrderCode)) {
                            closeOrder.status = "3";//失败
                            cancelRefreshTimer();
                            if (tradeListener != null) {
                                tradeListener.clearQuickReverse();
                            }
                            return bCanCancle;
                        }
                        closeOrder.status = "1";//正常状态
                        return bCanCancle;
                    }
                }
                return bCanCancle;
            }
        }

        return bCanCancle;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view, creates the reusable order objects and the contract lists, and sets
        // viewCreated last. The order objects are created only when null, so orders built earlier
        // keep their fields when a new view is made.
        rootView = inflater.inflate(
                R.layout.xh_trade_fragment, container, false
        );

        //获取MyApp
        app = (MyApp) getActivity().getApplication();
        screenWidth = ValueFormatter.getDisplayMetrics(getActivity()).widthPixels;

        if (pendingOrder == null) {
            pendingOrder = new OrderInfo();
        }

        if (cancelTarget == null) {
            cancelTarget = new OrderInfo();
        }

        if (closeOrder == null) {
            closeOrder = new OrderInfo();
        }

        if (openOrder == null) {
            openOrder = new OrderInfo();
        }

        // Both lists are recreated before loadSimulatedContracts appends to contractSource, so
        // contracts are not added twice.
        contractSource = new ArrayList();
        contractList = new ArrayList();

        /*加载模拟交易的合约*/
        loadSimulatedContracts();

        latestPriceText = (TextView) rootView.findViewById(R.id.tv_zuixinprice);
        latestVolumeText = (TextView) rootView.findViewById(R.id.tv_zuixinliang);
        bidPriceText = (TextView) rootView.findViewById(R.id.tv_buyprice);
        bidVolumeText = (TextView) rootView.findViewById(R.id.tv_buyliang);
        askPriceText = (TextView) rootView.findViewById(R.id.tv_selljia);
        askVolumeText = (TextView) rootView.findViewById(R.id.tv_sellliang);

        buyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_left_jiacang);
        sellLayout = (LinearLayout) rootView.findViewById(R.id.llayout_middle_suocang);
        closeLayout = (LinearLayout) rootView.findViewById(R.id.llayout_right_pingcang);
        buyLayout.setOnClickListener(this);
        sellLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        buyUpText = (TextView) rootView.findViewById(R.id.llayout_left_jiacang_up);
        buyDownText = (TextView) rootView.findViewById(R.id.llayout_left_jiacang_down);
        sellUpText = (TextView) rootView.findViewById(R.id.llayout_middle_suocang_up);
        sellDownText = (TextView) rootView.findViewById(R.id.llayout_middle_suocang_down);
        closeUpText = (TextView) rootView.findViewById(R.id.llayout_right_pingcang_up);
        closeDownText = (TextView) rootView.findViewById(R.id.llayout_right_pingcang_down);

        optionLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_order_choose_option);
        optionLayout.setOnClickListener(this);
        optionText = (TextView) rootView.findViewById(R.id.tv_choose_option);
        optionArrow = (ImageView) rootView.findViewById(R.id.img_choose_option);
        optionText.setOnClickListener(this);
        optionArrow.setOnClickListener(this);

        quantityEdit = (EditText) rootView.findViewById(R.id.edit_shoushu_minus);
        //不弹出系统软键盘
        quantityEdit.setInputType(InputType.TYPE_NULL);
        //对edittext添加触摸事件
        quantityEdit.setOnTouchListener(new QuantityEditTouchListener(this));
        quantityMinus = (ImageView) rootView.findViewById(R.id.img_shoushu_minus);
        quantityAdd = (ImageView) rootView.findViewById(R.id.img_shoushu_add);
        quantityMinus.setOnClickListener(this);
        quantityAdd.setOnClickListener(this);
        priceMinus = (ImageView) rootView.findViewById(R.id.img_price_minus);
        priceAdd = (ImageView) rootView.findViewById(R.id.img_price_add);
        priceMinus.setOnClickListener(this);
        priceAdd.setOnClickListener(this);
        priceEdit = (EditText) rootView.findViewById(R.id.edit_price);
        //不弹出系统软键盘
        priceEdit.setInputType(InputType.TYPE_NULL);
        //对edittext添加触摸事件
        priceEdit.setOnTouchListener(new PriceEditTouchListener(this));
        // An empty text sets priceTypeCode to -1 until a contract is shown and fillDefaultQuantity
        // picks the first type.
        setPriceText("");
        chicangHeader = (LinearLayout) rootView.findViewById(R.id.lLayout_order_list_header_chicang);
        kecheHeader = (LinearLayout) rootView.findViewById(R.id.lLayout_order_list_header_keche);
        weituoHeader = (LinearLayout) rootView.findViewById(R.id.lLayout_order_list_header_wt);
        chengjiaoHeader = (LinearLayout) rootView.findViewById(R.id.lLayout_order_list_header_chengjiao);

        positionRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_chicang_weituo);
        positionRadioGroup.setOnCheckedChangeListener(this);
        chengjiaoRadio = (RadioButton) rootView.findViewById(R.id.radiobutton_chengjiao);
        /*持仓列表*/

        if (chicangListView == null) {
            chicangListView = (ListView) rootView.findViewById(R.id.xh_trade_listview_cc);
            tempHoldings = new FieldSet();
            holdingsList = new FieldSet();
            chicangAdapter = new PositionListAdapter(holdingsList, getActivity(), uiHandler);
            chicangListView.setAdapter(chicangAdapter);
        }
        /*可撤列表*/
        if (kecheListView == null) {
            kecheListView = (ListView) rootView.findViewById(R.id.xh_trade_listview_kc);
            kecheList = new FieldSet();
            kecheAdapter = new CancelOrderAdapter(kecheList, getActivity(), uiHandler);
            kecheListView.setAdapter(kecheAdapter);
            kecheListView.setVisibility(View.GONE);
        }

        /*委托列表*/
        if (weituoListView == null) {
            // The entrust header is sized to the screen width times 1191/717 in integer
            // arithmetic, and the HVListView gets the same width. Example: 720 px gives 857520 /
            // 717 = 1195.
            ViewGroup.LayoutParams layoutParams = weituoHeader.getLayoutParams();
            layoutParams.width = screenWidth * 1191 / 717;
            weituoHeader.setLayoutParams(layoutParams);
            //可左右滑动的列表
            weituoListView = (HVListView) rootView.findViewById(R.id.xh_trade_listview_wt);
            weituoListView.headerView = weituoHeader;
            weituoListView.setWidth(layoutParams.width);
            weituoListView.setItemId(R.id.lLayout_order_list_header_weituo);

            if (weituoList == null) {
                weituoList = new FieldSet();
            }
            weituoAdapter = new EntrustOrderAdapter(weituoList, getActivity());
            weituoListView.setAdapter(weituoAdapter);
            weituoListView.setVisibility(View.GONE);
        }

        /*成交列表*/
        if (chengjiaoListView == null) {
            chengjiaoListView = (ListView) rootView.findViewById(R.id.xh_trade_listview_cj);
            chengjiaoList = new FieldSet();
            chengjiaoAdapter = new TradeDealAdapter(chengjiaoList, getActivity());
            chengjiaoListView.setAdapter(chengjiaoAdapter);
            chengjiaoListView.setVisibility(View.GONE);
        }

        viewCreated = true;
        return rootView;
    }

    //将上层activity强行转化为OnFragmentInteractionListener
    @Override
    public final void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a XianHuoDetailActivity that implements TradeListener. The first cast
        // is outside the try, so a host of another class fails with a plain ClassCastException;
        // only the TradeListener cast gets the message below.
        hostActivity = (XianHuoDetailActivity) context;

        app = (MyApp) hostActivity.getApplication();
        try {
            tradeListener = (TradeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public final void hideKeyboard(EditText v) {
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //选中的合约
    public final void setSelectedContract(QuoteData cvData) {
        // Sets the contract without selectContract's store lookup, tradeListener call or tick
        // update, and does not refresh the panel itself.
        selectedContract = cvData;
    }

    public final void setPriceText(String strPrice) {
        // Maps a price type name to its code through the aligned arrays; any other text, typed
        // numbers and the empty string included, sets -1. Example: 超价 is index 1, so code 8. The
        // text is shown either way, so the field holds the name while a type is active.
        int ncount = DataUtils.indexOf(priceTypeNames, strPrice);
        if (!strPrice.isEmpty() && ncount >= 0) {
            priceTypeCode = priceTypeCodes[ncount];
        } else {
            priceTypeCode = -1;
        }

        priceEdit.setText(strPrice);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Showing reloads the quantity step, contract list, tick and all panels. Hiding closes the
        // two keypads and the confirm dialog so none stays over another screen.
        if (hidden == false) {
            quantityStep = AppSettings.getInstance().getDefaultQuantity();
            rebuildContractList();
            updatePriceTick();
            reloadAll();
        } else {
            if (keyboardPopup != null) {
                keyboardPopup.dismiss();
            }
            if (priceKeypad != null) {
                priceKeypad.dismiss();
            }

            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }

        super.onHiddenChanged(hidden);
    }

    /**
     * Refreshes the contract name, the last price and volume, and the first bid and ask with their
     * volumes, and enables controls. Without a contract everything shows --, and inputs and
     * buttons are disabled. A contract not in the picker list still shows its quotes but keeps its
     * buttons disabled. fillQuantity resets price type and quantity; otherwise only the order
     * buttons are refreshed.
     */
    public final void updateContractPanel(boolean fillQuantity, int quantity) {
        // Views are only bound in onCreateView. Before that every call here is a no-op.
        if (viewCreated) {
            if (selectedContract == null) {
                optionText.setText("选择品种");
                latestPriceText.setText("--");
                latestVolumeText.setText("--");
                bidPriceText.setText("--");
                bidVolumeText.setText("--");
                askPriceText.setText("--");
                askVolumeText.setText("--");

                priceEdit.setHint("价格");
                quantityEdit.setHint("数量");

                priceEdit.setFocusable(false);
                quantityEdit.setFocusable(false);
                quantityMinus.setEnabled(false);
                quantityMinus.setClickable(false);

                quantityAdd.setEnabled(false);
                quantityAdd.setClickable(false);

                priceMinus.setEnabled(false);
                priceMinus.setClickable(false);

                priceAdd.setEnabled(false);
                priceAdd.setClickable(false);

                buyLayout.setEnabled(false);
                sellLayout.setEnabled(false);
                closeLayout.setEnabled(false);
            } else {
                // priceDecimals changes only here, so updatePriceTick alone does not change the
                // decimals passed to adjustValue.
                priceDecimals = selectedContract.priceDecimal;

                optionText.setText(ValueFormatter.formatField(selectedContract, 12));
                latestPriceText.setText(ValueFormatter.formatField(selectedContract, 5));
                latestPriceText.setTextColor(ValueFormatter.getFieldColor(selectedContract, 5));
                latestVolumeText.setText(ValueFormatter.formatField(selectedContract, 17));
                latestVolumeText.setTextColor(ValueFormatter.getFieldColor(selectedContract, 5));
                bidPriceText.setText(ValueFormatter.formatField(selectedContract, 72));//买一价
                bidVolumeText.setText(ValueFormatter.formatField(selectedContract, 60));//买一量
                askPriceText.setText(ValueFormatter.formatField(selectedContract, 73));//卖一价
                askVolumeText.setText(ValueFormatter.formatField(selectedContract, 61));//卖一量
                priceEdit.setFocusable(true);
                quantityEdit.setFocusable(true);

                if (!hasSelectedContract()) {
                    buyLayout.setEnabled(false);
                    sellLayout.setEnabled(false);
                    closeLayout.setEnabled(false);

                    quantityMinus.setEnabled(false);
                    quantityMinus.setClickable(false);

                    quantityAdd.setEnabled(false);
                    quantityAdd.setClickable(false);

                    priceMinus.setEnabled(false);
                    priceMinus.setClickable(false);

                    priceAdd.setEnabled(false);
                    priceAdd.setClickable(false);
                } else {
                    buyLayout.setEnabled(true);
                    sellLayout.setEnabled(true);
                    closeLayout.setEnabled(true);

                    quantityMinus.setEnabled(true);
                    quantityMinus.setClickable(true);

                    quantityAdd.setEnabled(true);
                    quantityAdd.setClickable(true);

                    priceMinus.setEnabled(true);
                    priceMinus.setClickable(true);

                    priceAdd.setEnabled(true);
                    priceAdd.setClickable(true);
                }

                hostActivity.updateTabStyles();
            }

            if (fillQuantity) {
                fillDefaultQuantity(quantity);
            } else {
                refreshOrderPanel();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        // Only requests holdings. The list is refilled from the account cache by
        // loadHoldingsCache.
        if (tradeListener != null) {
            tradeListener.requestPositions();
        }
    }

    /**
     * Reloads account data into the fragment's lists and notifies the visible tab's adapter.
     * Entrusts are always refilled, cancelable orders and deals only while their tab shows, and
     * holdings unless skipHoldings is true. Does nothing before the view exists, and otherwise
     * ends by refreshing the order buttons.
     */
    public final void refreshLists(boolean skipHoldings) {
        if (viewCreated) {
            if (skipHoldings == false) {
                loadHoldingsCache();
            }

            app.tradeAccount.getEntrusts(weituoList);

            if (currentTab == 0) {
                chicangAdapter.notifyDataSetChanged();
            } else if (currentTab == 1) {
                app.tradeAccount.getCancelableOrders(kecheList);
                kecheAdapter.notifyDataSetChanged();
            } else if (currentTab == 2) {
                weituoAdapter.notifyDataSetChanged();
            } else if (currentTab == 3) {
                app.tradeAccount.getDeals(chengjiaoList);
                chengjiaoAdapter.notifyDataSetChanged();
            }

            refreshOrderPanel();
        }
    }

    @Override
    public final void onResume() {
        // Repeats the reload done when the fragment is shown, unless it is hidden.
        if (!isHidden()) {
            quantityStep = AppSettings.getInstance().getDefaultQuantity();
            rebuildContractList();
            updatePriceTick();
            reloadAll();
        }

        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        // Closes the quantity and price keypads and the confirm dialog after the superclass call.
        super.onDestroyView();
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
        if (priceKeypad != null) {
            priceKeypad.dismiss();
        }

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The four radios map to tabs 0 to 3; switchTab ignores a tab that is already current.
        switch (checkedId) {
            case R.id.radiobutton_cicang:
                switchTab(0);
                break;
            case R.id.radiobutton_keche:
                switchTab(1);
                break;
            case R.id.radiobutton_weituo:
                switchTab(2);
                break;
            case R.id.radiobutton_chengjiao:
                switchTab(3);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // Dispatches by view id. The quantity and price buttons need a selected contract that is
        // in the picker list. The three order areas call placeOrder with 100, 101 and 102.
        switch (v.getId()) {
            case R.id.trade_bhbj_pop_close:
                bhbjPopup.dismiss();
                break;
            //选择品种popupWindow的更多按钮
            case R.id.txt_choose_option_pop_more:
                if (chicangAdapter.getSelectedPosition() >= 0) {
                    selectedHoldingIndex = -1;
                    chicangAdapter.setSelectedPosition(selectedHoldingIndex);
                    chicangAdapter.notifyDataSetChanged();
                }
                optionPopup.dismiss();
                break;
            case R.id.img_choose_option:
                findSelectedContractIndex();
                // Opening the picker drops any holding selection and refreshes the buttons, so a
                // close no longer follows that row.
                if (chicangAdapter.getSelectedPosition() >= 0) {
                    selectedHoldingIndex = -1;
                    chicangAdapter.setSelectedPosition(selectedHoldingIndex);
                    chicangAdapter.notifyDataSetChanged();
                    refreshOrderPanel();
                }
                showOptionPopup(optionLayout);
                break;
            case R.id.tv_choose_option:
                findSelectedContractIndex();
                if (chicangAdapter.getSelectedPosition() >= 0) {
                    selectedHoldingIndex = -1;
                    chicangAdapter.setSelectedPosition(selectedHoldingIndex);
                    chicangAdapter.notifyDataSetChanged();
                    refreshOrderPanel();
                }
                showOptionPopup(optionLayout);
                break;
            case R.id.img_shoushu_minus:
                if (selectedContract == null) {
                    break;
                }

                if (!hasSelectedContract()) {
                    break;
                }

                // Quantity minus: the text is parsed as an int, or as a double that is truncated,
                // then lowered by quantityStep and floored at 0. Example: 5 with step 2 gives 3
                // and 1 gives 0. A negative value is reset to 0, and empty text gives 0.
                String strQuantity = quantityEdit.getText().toString();
                if (strQuantity != null && !strQuantity.isEmpty()) {
                    int n = 0;
                    try {
                        n = Integer.parseInt(strQuantity);
                    } catch (Exception e) {
                        double n1 = Double.parseDouble(strQuantity);
                        n = (int) n1;
                    }
                    if (n < 0) {
                        quantityEdit.setText("0");
                        break;
                    }
                    n = (n - quantityStep) >= 0 ? (n - quantityStep) : 0;
                    quantityEdit.setText(String.valueOf(n));
                } else {
                    quantityEdit.setText("0");
                }
                break;
            case R.id.img_shoushu_add:
                if (selectedContract == null) {
                    break;
                }
                if (!hasSelectedContract()) {
                    break;
                }

                // Quantity plus uses the same parse, then adds quantityStep with no upper bound.
                // Example: 3.7 with step 1 gives 4. Empty text becomes quantityStep.
                String strQuantity1 = quantityEdit.getText().toString();
                if (strQuantity1 != null && !strQuantity1.isEmpty()) {
                    int n = 0;
                    try {
                        n = Integer.parseInt(strQuantity1);
                    } catch (Exception e) {
                        double n1 = Double.parseDouble(strQuantity1);
                        n = (int) n1;
                    }
                    quantityEdit.setText(String.valueOf((n + quantityStep)));
                } else {
                    quantityEdit.setText(DataUtils.toDecimalString(quantityStep));
                }
                break;
            case R.id.img_price_minus:
                if (selectedContract == null) {
                    break;
                }
                if (!hasSelectedContract()) {
                    break;
                }

                // Price minus: with a price type active, it starts from the buy-side price
                // buildPriceText gives and stops if that is empty, as for the market type; a typed
                // price is used as it is. The result is stepped down by adjustValue, and
                // priceTypeCode becomes -1, so the field now counts as a typed price.
                String strPrice = null;
                if (priceTypeCode != -1) {
                    strPrice = buildPriceText('0');
                    if (strPrice.isEmpty()) {
                        break;
                    }
                } else {
                    strPrice = priceEdit.getText().toString();
                }
                String strPrice1 = ValueFormatter.adjustValue(strPrice, priceTick, false, priceDecimals);
                priceEdit.setText(strPrice1);
                priceTypeCode = -1;
                refreshOrderPanel();
                break;
            case R.id.img_price_add:
                if (selectedContract == null) {
                    break;
                }
                if (!hasSelectedContract()) {
                    break;
                }

                // Price plus works like price minus but steps the price up.
                String strPrice2 = null;
                if (priceTypeCode != -1) {
                    strPrice2 = buildPriceText('0');
                    if (strPrice2.isEmpty()) {
                        break;
                    }
                } else {
                    strPrice2 = priceEdit.getText().toString();
                }
                String sPrice = ValueFormatter.adjustValue(strPrice2, priceTick, true, priceDecimals);
                priceEdit.setText(sPrice);
                priceTypeCode = -1;
                refreshOrderPanel();
                break;
            case R.id.llayout_left_jiacang:
                placeOrder(100);
                break;
            case R.id.llayout_middle_suocang:
                placeOrder(101);
                break;
            case R.id.llayout_right_pingcang:
                // With positionType 0 there is no holding to close, so the press is ignored.
                if (positionType != 0) {
                    placeOrder(102);
                }
                break;
            default:
                break;
        }
    }
}
