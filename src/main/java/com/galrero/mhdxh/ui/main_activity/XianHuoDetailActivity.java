/*
 * Drives a contract's detail screen, whose pages are an intraday trend view, a K-line chart and a
 * trade view, and keeps their bar lists in step with server replies and live quotes. The static
 * parse methods turn reply buffers into trendData and klineData, and the build and append methods
 * derive minute, merged, week and month bars from them, keeping bar lists at no more than 400
 * entries. The update and merge methods fold each live quote into the newest bar or add new bars.
 * Every request first registers the activity's handler on its connection and stores its id in
 * requestIds. Tab clicks, flings and new intents swap fragments through switchFragment and then
 * call setPage, which sends the new page's data request; vertical flings step through the cached
 * stock list and reload the quote.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.ActivityStack;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.ContractKey;
import com.galrero.mhdxh.data.DataField;
import com.galrero.mhdxh.data.DataPacket;
import com.galrero.mhdxh.data.DataTable;
import com.galrero.mhdxh.data.KLineItem;
import com.galrero.mhdxh.data.MarketInfo;
import com.galrero.mhdxh.data.PacketParser;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.data.StockEntry;
import com.galrero.mhdxh.data.TrendPoint;
import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.mhdxh.download.PacketBuilder;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.DateUtils;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.keyvalue.TradeAccount;
import com.galrero.mhdxh.keyvalue.FieldSet;
import com.galrero.mhdxh.keyvalue.OrderInfo;
import com.galrero.mhdxh.ui.activity.SplashActivity;
import com.galrero.mhdxh.ui.trade_activity.TradeListener;
import com.galrero.mhdxh.ui.trade_activity.TradeLiShiCJActivity;
import com.galrero.mhdxh.ui.trade_activity.TradeLiShiWTActivity;
import com.galrero.mhdxh.widget.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The activity is its own click, touch and gesture listener, so every tab, header button and popup
 * entry ends up in onClick, and every touch on the content frame ends up in onTouch. Its
 * IndexCallback and TradeListener methods send quote subscriptions, order requests and trade
 * queries, each over a connection whose handler is set to this activity's handler just before
 * sending.
 */
public class XianHuoDetailActivity extends FragmentActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, IndexCallback, TradeListener {

    /**
     * Static, so it is shared by every instance and outlives this one. loadQuote builds
     * currentQuote from it, onStockSelected and vertical flings replace it, and a null value makes
     * setPage clear currentQuote when it opens the trade page.
     */
    public static ContractKey selectedStock;

    /**
     * Recreated in each onCreate with this activity as listener, so the most recently created
     * instance owns it; onTouch and onTouchEvent both feed it.
     */
    public static GestureDetector gestureDetector;

    /**
     * Set in onCreate from app.getPushList(). parseTrendData rebuilds it from a reply,
     * addTrendPoint appends live points to it, and the compress and append methods read from index
     * 1 onward, so point 0 never becomes a bar.
     */
    ArrayList trendData;// 分时走势图的数据（本地缓存）
    /**
     * Set in onCreate from app.getKLineList(). parseKLineData refills it with at most 400 bars,
     * the append methods extend it with bars built from trendData, and buildMergedKLine,
     * buildWeekKLine and buildMonthKLine read it as their source.
     */
    ArrayList klineData;
    /**
     * Rebuilt from klineData by buildWeekKLine; mergeWeekBar can then fold live quotes into its
     * last bar.
     */
    ArrayList weekData;
    /**
     * Rebuilt from klineData by buildMonthKLine; mergeMonthBar can then fold live quotes into its
     * last bar.
     */
    ArrayList monthData;
    /**
     * Rebuilt by buildMergedKLine: grouped klineData bars first, then compressedKline bars when
     * the history ends before the trend data starts.
     */
    ArrayList mergedKline;
    /**
     * The only list here not taken from the app; compressTrendData clears and refills it, and
     * buildMergedKLine appends its entries to mergedKline.
     */
    ArrayList compressedKline;

    /**
     * Allocated with 13 slots in onCreate. Each slot holds the id of the latest request of one
     * kind: 0 trend query, 1 batch push request, 2 index subscription, 3 account query, 5 order,
     * 11 quick-reverse order, 12 order modification.
     */
    public int[] requestIds;// 请求ID数组

    // 缓存
    public FieldSet pushFieldSet;
    /**
     * Created in onCreate; rows in these field sets are read by calling moveTo(i) and then reading
     * values by numeric field id.
     */
    public FieldSet tradeFieldSet;
    /**
     * showChengjiaoPopup fills its four text views from this set's fields 116, 63, 112, 117, 113
     * and 114; while it is null every view shows "--".
     */
    public FieldSet detailFieldSet;
    /**
     * onStockSelected walks every row and adds each row's contract, converted by
     * TradeAccount.toStockCode, to the batch request when it differs from the passed contract.
     */
    public FieldSet quoteFieldSet;

    public MyApp app;

    /**
     * Built by loadQuote from selectedStock; left unchanged when selectedStock is null.
     * parseTrendData, parseKLineData and onIndexChanged read it without a null check, so they need
     * a quote to be loaded first.
     */
    QuoteData currentQuote;// 当前报价

    /**
     * The trend, K-line and trade tabs in page order, so index i is the tab for page i;
     * updateTabStyles relies on that order when it highlights tabViews[currentPage].
     */
    TextView[] tabViews;
    /**
     * A new PopupWindow is created on every tap of the trade nav button; the menu entries dismiss
     * whichever popup was created last.
     */
    private PopupWindow tradeMenuPopup;
    private View detailView;

    /** 手势最小识别距离 */
    private int swipeMinDistance = 120;
    /** 最小滑动速度 */
    private final int minFlingSpeed = 50;

    /**
     * Position of the shown contract in stockList, taken from the STOCKINDEX extra. Vertical
     * flings move it by one and only while it stays inside the list.
     */
    private int stockIndex;
    TextView zixuanTab;
    TextView moreTab;

    /**
     * Decides what the add/cut header button does: when true a tap removes the contract from the
     * favourites, otherwise it adds it. refreshTitle, setPage and reloadStock reset it from
     * app.containsStock.
     */
    private boolean favorited;
    private View blackHeadView;
    private ImageView backButton;
    TextView titleText;
    ImageView addCutButton;
    ImageView tradeNavButton;

    /**
     * Refers to app.cachedList, which onDestroy clears, so vertical flings see an empty list once
     * the activity is destroyed.
     */
    private ArrayList stockList;

    private FrameLayout contentLayout;

    /**
     * Fetched lazily by showFragment and switchFragment, and set up front in onCreate.
     */
    private FragmentManager fragmentManager = null;

    TrendFragment timeShareFragment = null;

    KLineFragment klineFragment = null;

    TradeFragment tradeFragment = null;
    /**
     * The fragment now shown; switchFragment hides it when another page is shown, and a null value
     * makes switchFragment show the target without hiding anything.
     */
    private Fragment currentFragment = null;
    Context context;
    /**
     * Number of bars the compress and append methods built from trend points. updateKLine and
     * updateMergedKLine treat blocks 0 to compressedCount - 1 as already built and raise it by one
     * for each bar they add.
     */
    int compressedCount = 0;
    /**
     * Reset to 0 by onIndexChanged, by onResume on the K-line page and by resetRequestTick.
     */
    int requestTick = 0;// 记录请求的次数
    int currentPage = 0;
    boolean quickReversePending = false;// 快速反手是否尚未完成

    /**
     * Non-null while today's orders are polled; maybeCloseOrders starts a poll only while it is
     * null, and cancelRequestTimer nulls it.
     */
    Timer requestTimer = null;// 请求的定时器

    /**
     * The poll period in milliseconds chosen by maybeCloseOrders, 1000 or 2000.
     */
    long requestInterval = 0;// 请求的间隔

    /**
     * Starts true; while it is false, maybeCloseOrders does nothing and onStockSelected leaves
     * pushFieldSet rows out of the batch request.
     */
    boolean pushEnabled = true;

    /**
     * Holds the single one-shot timer started by showTradeReport; cancelled by the next
     * showTradeReport call and by onPause.
     */
    private Timer refreshTimer = null;// 刷新的定时器

    /**
     * Set back to 0 by resetRequestCounter.
     */
    int requestCounter = 0;// 请求的计数器

    /**
     * Built on the first showChengjiaoPopup call; while it is showing, later calls only refresh
     * its text views instead of building a new popup.
     */
    PopupWindow chengjiaoPopup;
    private TextView timeText;
    private TextView nameText;
    private TextView buySellText;
    private TextView priceText;
    private ImageView closeImage;

    private TextView billCheckText;
    private TextView bankTransferText;
    private TextView tradeSettingText;
    private TextView logoutText;

    /**
     * One handler for this activity, registered on the server, push and trade connections before
     * each request so that their replies are delivered here.
     */
    Handler handler = new XianHuoDetailHandler(this);

    /**
     * 1 after the first finger goes down, 2 once a second pointer goes down, and 0 after ACTION_UP
     * or ACTION_POINTER_UP; onTouch skips gesture detection while it is 2.
     */
    int touchState = 0;

    /**
     * 提示登录交易
     */
    AlertDialogBuilder alertDialog;

    /**
     * Static helper that takes the activity as an argument. The dialog cannot be cancelled by the
     * back key or by a touch outside it, so the only way out is its positive button, whose
     * ExitAndDismissListener receives the activity.
     */
    static void showLoginTimeoutDialog(XianHuoDetailActivity activity) {
        new AlertDialogBuilder(activity).builder().setTitle("\u4ea4\u6613\u767b\u5f55\u8d85\u65f6")
                .setMessage("\u4ea4\u6613\u767b\u5f55\u5728\u7ebf\u65f6\u95f4\u8fc7\u957f\uff0c\u9700\u8981\u91cd\u65b0\u767b\u5f55\uff01")
                .setNotCancelable().disableOutsideCancel()
                .setPositiveButton("\u786e\u5b9a", new ExitAndDismissListener(activity)).show();
    }

    /**
     * Same non-cancellable dialog shape as showLoginTimeoutDialog with its own title and message;
     * the single positive button is again handled by ExitAndDismissListener.
     */
    static void showConnectFailedDialog(XianHuoDetailActivity activity) {
        new AlertDialogBuilder(activity).builder().setTitle("\u63d0\u793a")
                .setMessage("\u8fde\u63a5\u4ea4\u6613\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01")
                .setNotCancelable().disableOutsideCancel()
                .setPositiveButton("\u786e\u5b9a", new ExitAndDismissListener(activity)).show();
    }

    /**
     * A third dialog of the same shape with its own message; it can only be closed through the
     * ExitAndDismissListener button.
     */
    static void showRequestTimeoutDialog(XianHuoDetailActivity activity) {
        new AlertDialogBuilder(activity).builder().setTitle("\u63d0\u793a")
                .setMessage("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01")
                .setNotCancelable().disableOutsideCancel()
                .setPositiveButton("\u786e\u5b9a", new ExitAndDismissListener(activity)).show();
    }

    /**
     * Stops any running order poll first, then sends one today-orders request (code 6019) through
     * requestTodayOrders.
     */
    static void stopTimerAndRequestOrders(XianHuoDetailActivity activity) {
        activity.cancelRequestTimer();
        activity.requestTodayOrders();
    }

    /**
     * Returns 0 as well, so the reset can be used inside an expression.
     */
    static int resetRequestCounter(XianHuoDetailActivity activity) {
        activity.requestCounter = 0;
        return 0;
    }

    /**
     * Like resetRequestCounter, it returns the new value 0 so the reset can be used inside an
     * expression.
     */
    static int resetRequestTick(XianHuoDetailActivity activity) {
        activity.requestTick = 0;
        return 0;
    }

    /**
     * 显示fragment
     *
     * @param to
     */
    private void showFragment(Fragment to) {
        // Uses a lazily fetched manager. Unlike switchFragment, this neither hides another
        // fragment nor runs the transaction at once; onCreate and switchFragment's null-source
        // branch call it.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String toName = to.getClass().getSimpleName();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        // A fragment that is already attached is only shown; otherwise it is added to the detail
        // frame with its class simple name as tag.
        if (to.isAdded()) {
            ft.show(to);
        } else {
            ft.add(R.id.framelayout_xh_detail_activity, to, toName);
        }

        // currentFragment points to the new page even before the commit runs, so any switch made
        // meanwhile hides the right fragment.
        currentFragment = to;
        ft.commit();
    }

    /**
     * 修改页面
     *
     * @param from
     * @param to
     * @param leftOrRight 向右划一下得true 向左得false
     */
    private void switchFragment(Fragment from, Fragment to, boolean leftOrRight) {
        // Without a source fragment there is nothing to hide or animate, so the target is just
        // shown.
        if (from == null) {
            // 显示指定
            showFragment(to);
            currentFragment = to;
        } else {
            if (fragmentManager == null) {
                fragmentManager = getSupportFragmentManager();
            }

            String fromName = from.getClass().getSimpleName();
            String toName = to.getClass().getSimpleName();

            // Pages are compared by class simple name, ignoring case; switching to the page
            // already shown does nothing, so no animation replays and no transaction is committed.
            if (!fromName.equalsIgnoreCase(toName)) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // true uses the slide_right animation pair and false the slide_left pair; the same
                // pair is passed for pop transitions.
                if (leftOrRight) {
                    ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out);
                } else {
                    ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_left_out);
                }

                // The first visit adds the fragment with its class name as tag; later visits show
                // the hidden instance again, so its state is kept between switches.
                if (!to.isAdded()) {
                    ft.hide(from).add(R.id.framelayout_xh_detail_activity, to, toName);
                } else {
                    ft.hide(from).show(to);
                }

                currentFragment = to;
                ft.commit();
                // The new page's views exist before a queued quote push refreshes it.
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * Has two paths: while the popup is showing, only its four text views are refreshed; otherwise
     * the popup is inflated, shown over the anchor, its views looked up, filled and bound to
     * onClick. Both paths fill the views the same way from detailFieldSet.
     */
    private void showChengjiaoPopup(View v) {
        if (chengjiaoPopup != null && chengjiaoPopup.isShowing()) {
            if (detailFieldSet != null) {
                String time = detailFieldSet.getString(116);
                timeText.setText(time);
                String pzName = detailFieldSet.getString(63);
                nameText.setText(pzName);
                String buysell = "";
                String kp = "";
                int buysellType = detailFieldSet.getInt(112);
                int kpType = detailFieldSet.getInt(117);
                int num = detailFieldSet.getInt(113);
                // Field 112 gives buy (0) or sell (1), field 117 open (0) or close (1), and field
                // 113 the count. With 0, 1 and 2 the text is "买平2手"; any other code leaves its
                // part empty, so 5, 0, 2 gives "开2手".
                if (buysellType == 0) {
                    buysell = "买";
                } else if (buysellType == 1) {
                    buysell = "卖";
                }
                if (kpType == 0) {
                    kp = "开";
                } else if (kpType == 1) {
                    kp = "平";
                }
                String sbuysell = "" + buysell + kp + num + "手";
                buySellText.setText(sbuysell);
                String price = detailFieldSet.getString(114);
                priceText.setText(price);
            } else {
                timeText.setText("--");
                nameText.setText("--");
                buySellText.setText("--");
                priceText.setText("--");
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View chengjiaohuibaoPopView = inflater.inflate(R.layout.chengjiaohuibao_activity, null);

            // Not focusable, so the screen under the black popup still takes touches while it is
            // shown.
            chengjiaoPopup = new PopupWindow(this);

            chengjiaoPopup.setContentView(chengjiaohuibaoPopView);
            chengjiaoPopup.setWidth(LayoutParams.MATCH_PARENT);
            chengjiaoPopup.setHeight(LayoutParams.WRAP_CONTENT);
            chengjiaoPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            chengjiaoPopup.setFocusable(false);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            v.getLocationOnScreen(location);
            int y = location[1];
            // x and y are the anchor's top-left corner on screen, and LEFT | TOP gravity puts the
            // popup's own top-left corner there, so it covers the anchor's top edge.
            chengjiaoPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);

            timeText = (TextView) chengjiaohuibaoPopView.findViewById(R.id.cjhb_shijian);
            nameText = (TextView) chengjiaohuibaoPopView.findViewById(R.id.cjhb_pinzhongname);
            buySellText = (TextView) chengjiaohuibaoPopView.findViewById(R.id.cjhb_buysell_and_shoushu);
            priceText = (TextView) chengjiaohuibaoPopView.findViewById(R.id.cjhb_price);
            // The views are looked up after showAtLocation, so the first fill happens on a popup
            // that is already on screen.
            closeImage = (ImageView) chengjiaohuibaoPopView.findViewById(R.id.cjhb_close);

            if (detailFieldSet != null) {
                String time = detailFieldSet.getString(116);
                timeText.setText(time);
                String pzName = detailFieldSet.getString(63);
                nameText.setText(pzName);
                String buysell = "";
                String kp = "";
                int buysellType = detailFieldSet.getInt(112);
                int kpType = detailFieldSet.getInt(117);
                int num = detailFieldSet.getInt(113);
                if (buysellType == 0) {
                    buysell = "买";
                } else if (buysellType == 1) {
                    buysell = "卖";
                }
                if (kpType == 0) {
                    kp = "开";
                } else if (kpType == 1) {
                    kp = "平";
                }
                String sbuysell = "" + buysell + kp + num + "手";
                buySellText.setText(sbuysell);
                String price = detailFieldSet.getString(114);
                priceText.setText(price);
            } else {
                timeText.setText("--");
                nameText.setText("--");
                buySellText.setText("--");
                priceText.setText("--");
            }

            // The time, name, direction and price texts are bound to this activity too; the close
            // image's id has a case in onClick that dismisses the popup.
            timeText.setOnClickListener(this);
            nameText.setOnClickListener(this);
            buySellText.setOnClickListener(this);
            priceText.setOnClickListener(this);
            closeImage.setOnClickListener(this);
        }
    }

    /**
     * 实时数据：按交易日期更新K线
     */
    public static void mergeDayBar(final QuoteData quote, ArrayList bars) {

        // A quote whose last and open are both 0 has no trade to show, so the day bars stay
        // untouched. bars must not be null.
        if (quote == null || (quote.quote.last == 0 && quote.quote.open == 0)) return;

        KLineItem lastBar;

        // Day bars are compared by quote.quote.date only; the quote's time plays no part here.
        int count = bars.size();

        // 无数据或行情日期大于K线最后一个日期时，添加新的K线
        if (count == 0 || quote.quote.date > ((KLineItem) bars.get(count - 1)).date) {
            // 如果K线数据的个数大于设定的最大值
            if (count >= 400) {
                // With 400 bars already present, the oldest is dropped before the add, so the list
                // stays at 400.
                bars.remove(0);
            }

            // Volume and amount are assigned from the quote, not added, both here and when the
            // same day is updated below, so the quote's values are taken as running totals for the
            // day.
            lastBar = new KLineItem();

            lastBar.date = quote.quote.date;
            lastBar.volume = (long) quote.quote.volume;
            lastBar.amount = (long) quote.quote.amount;
            lastBar.high = quote.quote.high;
            lastBar.low = quote.quote.low;
            lastBar.open = quote.quote.open;
            lastBar.close = quote.quote.last;
            lastBar.openInterest = quote.quote.openInterest;

            bars.add(lastBar);
        } else {
            // 获取最新的K线数据bar
            lastBar = (KLineItem) bars.get(count - 1);

            // A quote whose date is earlier than the last bar's matches neither branch and leaves
            // the bars unchanged.
            if (quote.quote.date == lastBar.date) {
                // 给lastBar重新赋值
                lastBar.volume = (long) quote.quote.volume;
                lastBar.amount = (long) quote.quote.amount;
                lastBar.openInterest = quote.quote.openInterest;

                // A zero high or low in the quote keeps the bar's previous value, so a missing
                // extreme does not pull the bar to zero.
                if (quote.quote.high != 0) {
                    lastBar.high = quote.quote.high;
                }

                if (quote.quote.low != 0) {
                    lastBar.low = quote.quote.low;
                }

                lastBar.close = quote.quote.last;
            }
        }
    }

    /**
     * 解析分时数据
     */
    static void parseTrendData(XianHuoDetailActivity activity, byte[] data, int length) {
        // The first 4 bytes hold the body length. The reply is parsed only when that body fits in
        // the received length after the prefix and the length is not 0; for example, length 104
        // with body 100 parses bytes 4 to 103. Otherwise trendData keeps its old points.
        int packetLength = ByteUtils.readInt(data, 0);
        if (packetLength <= length - 4 && length != 0) {
            DataPacket packet = new DataPacket();
            PacketParser.parse(data, 4, packetLength, packet);
            // Cleared only after the length check has passed, so a reply that fails the check
            // leaves the earlier points in place.
            activity.trendData.clear();
            int recordCount = 0;
            double lastTotalVolume = 0.0;
            // Tables of any type other than 0 hold rows of points; type 0 tables carry a single
            // header field instead.
            for (int t = 0; t < packet.tableCount; t++) {
                DataTable table = (DataTable) packet.tables.get(t);
                if (table.type != 0) {
                    int row = 0;
                    while (row < table.rowCount) {
                        TrendPoint point = new TrendPoint();
                        // Fields are stored row by row, so a field's index is columnCount * row +
                        // col; with 5 columns, row 2 and column 3 it is 13.
                        for (int col = 0; col < table.columnCount; col++) {
                            int index = table.columnCount * row + col;
                            DataField field = (DataField) table.fields.get(index);
                            // Invalid fields are skipped, leaving that member at the TrendPoint
                            // default.
                            if (field.valid) {
                                switch (field.id) {
                                    case 21:
                                        point.date = field.getInt();
                                        break;
                                    case 22:
                                        point.time = field.getInt();
                                        break;
                                    case 26:
                                        point.open = field.getInt();
                                        break;
                                    case 27:
                                        point.high = field.getInt();
                                        break;
                                    case 28:
                                        point.low = field.getInt();
                                        break;
                                    case 29:
                                        point.price = field.getInt();
                                        break;
                                    case 32:
                                        point.average = field.getInt();
                                        break;
                                    case 35:
                                        point.volume = field.getDouble();
                                        break;
                                    case 36:
                                        point.amount = field.getDouble();
                                        break;
                                    case 37:
                                        point.extraVolume = field.getDouble();
                                        break;
                                    case 39:
                                        point.openInterest = field.getDouble();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // recordCount counts rows across all tables; row 1501 ends the table
                        // without being added, and any later table stops at its first row, so at
                        // most 1500 points are kept.
                        recordCount++;
                        if (recordCount > 1500) {
                            break;
                        }
                        // 累计成交量换算为单个点的成交量
                        double totalVolume = point.volume > 0.0 ? point.volume : lastTotalVolume;
                        if (point.price == 0 && point.volume == 0.0) {
                            point.volume = 0.0;
                        } else {
                            point.volume -= lastTotalVolume;
                        }
                        // An average that differs from the price by at least 30% of the price is
                        // set to 0; price 1000 with average 1400 differs by 400, which is at least
                        // 300.
                        if (Math.abs(point.average - point.price) >= 0.3 * point.price) {
                            point.average = 0;
                        }
                        // For market 31042 each point's time is shifted by 600, and by 500 for
                        // markets 31119 and 31079; a sum over 2400 wraps into the next day, e.g.
                        // 2000 + 600 = 2600 becomes 200 with DateUtils.nextDay applied to the
                        // date. requestTrendData subtracts the same offsets from the start time it
                        // sends.
                        if (31042 == activity.currentQuote.marketId) {
                            point.time += 600;
                            if (point.time > 2400) {
                                point.time -= 2400;
                                point.date = DateUtils.nextDay(point.date);
                            }
                        } else if (31119 == activity.currentQuote.marketId || 31079 == activity.currentQuote.marketId) {
                            point.time += 500;
                            if (point.time > 2400) {
                                point.time -= 2400;
                                point.date = DateUtils.nextDay(point.date);
                            }
                        }
                        activity.trendData.add(point);
                        row++;
                        lastTotalVolume = totalVolume;
                    }
                } else if (table.headerField.valid) {
                    String name = table.headerField.name;
                    switch (table.headerField.id) {
                        case 10: {
                            String text = name + "=" + table.headerField.getString();
                            break;
                        }
                        case 11: {
                            String text = name + "=" + table.headerField.getString();
                            break;
                        }
                        case 23: {
                            String text = name + "=" + table.headerField.getInt();
                            break;
                        }
                        case 24: {
                            String text = name + "=" + table.headerField.getInt();
                            break;
                        }
                        default: {
                            String text = "App unused field:" + table.headerField.id + "->" + name;
                            break;
                        }
                    }
                }
            }
            // Runs only after a packet was accepted, so the freshly parsed points get zero prices
            // replaced before anything reads them.
            activity.fillMissingPrices();
        }
    }

    /**
     * 修改当前页面
     *
     * @param page
     */
    private void setPage(int page) {
        // Returns at once when the page is already current, so repeated switches to the same page
        // send no new requests and leave the header alone.
        if (currentPage != page) {
            currentPage = page;
            switch (currentPage) {
                case 0:
                    requestTrendData();
                    break;
                case 1:
                    // Maps the K-line fragment's periodType to a subscription index: 2, 10 and 11
                    // give 0; 3 and 6 give 1; 4, 7 and 8 give 2; 5 and 9 give 3. Any other type
                    // sends nothing. Every caller creates klineFragment before page 1 is set,
                    // which this read needs.
                    switch (klineFragment.periodType) {
                        case 2:
                        case 10:
                        case 11:
                            onIndexChanged(0);
                            break;
                        case 3:
                        case 6:
                            onIndexChanged(1);
                            break;
                        case 4:
                        case 7:
                        case 8:
                            onIndexChanged(2);
                            break;
                        case 5:
                        case 9:
                            onIndexChanged(3);
                            break;
                    }
                    break;
                case 2:
                    break;
            }

            // The trade page swaps the add/cut button for the trade menu button, sets a fixed
            // title and hands the current contract to the trade fragment; without a selected stock
            // that contract is null.
            if (currentPage == 2) {
                addCutButton.setVisibility(View.GONE);
                tradeNavButton.setVisibility(View.VISIBLE);
                titleText.setText("交易");
                if (selectedStock == null) {
                    currentQuote = null;
                }
                if (tradeFragment != null) {
                    tradeFragment.setSelectedContract(currentQuote);
                    tradeFragment.updateContractPanel(true, 0);
                }
            } else {
                // Other pages restore the add/cut button, whose icon and the favorited flag follow
                // app.containsStock; with no quote loaded the title and icon keep their old
                // values.
                addCutButton.setVisibility(View.VISIBLE);
                tradeNavButton.setVisibility(View.GONE);
                if (currentQuote != null) {
                    titleText.setText(ValueFormatter.formatField(currentQuote, 22));
                    if (app.containsStock(currentQuote.code, currentQuote.marketId)) {
                        favorited = true;
                        addCutButton.setBackgroundResource(R.drawable.img19_cut_small);
                    } else {
                        favorited = false;
                        addCutButton.setBackgroundResource(R.drawable.img18_add_small_);
                    }
                }
            }

            updateTabStyles();
        }
    }

    /**
     * 将分时数据按指定分钟数压缩为K线
     */
    static void compressTrendData(XianHuoDetailActivity activity, int interval) {
        // Groups trend points into bars of interval points each and writes them to
        // compressedKline, which is cleared first even when there are no points.
        int size = activity.trendData.size();
        activity.compressedKline.clear();
        if (size > 0) {
            // Point 0 is skipped and blocks start at index 1. With 12 points and interval 5 there
            // are (12 - 1) / 5 = 2 full blocks, covering points 1 to 5 and 6 to 10, and (12 - 1) %
            // 5 = 1 point, number 11, is left for a partial block.
            int blockCount = (size - 1) / interval;
            int rest = (size - 1) % interval;
            // Reset only when there are points, so an empty trend list leaves compressedCount at
            // its old value while compressedKline is emptied.
            activity.compressedCount = 0;
            for (int b = 0; b < blockCount; b++) {
                TrendPoint first = (TrendPoint) activity.trendData.get(b * interval + 1);
                TrendPoint last = (TrendPoint) activity.trendData.get(b * interval + interval);
                KLineItem bar = new KLineItem();
                // The bar is seeded from the block's first point, while its date and time come
                // from the block's last point.
                bar.open = first.open;
                bar.date = last.date;
                // Bar times are trend times multiplied by 100, the same scale the date and time
                // comparisons in buildMergedKLine and the append methods use.
                bar.time = last.time * 100;
                bar.high = first.high;
                bar.close = first.price;
                bar.openInterest = first.openInterest;
                bar.volume = (long) first.volume;
                bar.amount = (long) first.amount;
                bar.low = first.low;
                for (int j = 1; j < interval; j++) {
                    TrendPoint point = (TrendPoint) activity.trendData.get(b * interval + 1 + j);
                    // Close and open interest follow the latest point with a positive value,
                    // volume and amount are summed after truncating each point to long, high takes
                    // the maximum, and low the minimum over positive lows only, so zero lows are
                    // ignored.
                    if (point.price > 0) {
                        bar.close = point.price;
                    }
                    if (point.openInterest > 0.0) {
                        bar.openInterest = point.openInterest;
                    }
                    bar.volume += (long) point.volume;
                    bar.amount += (long) point.amount;
                    bar.high = Math.max(bar.high, point.high);
                    if (point.low > 0) {
                        if (bar.low == 0) {
                            bar.low = point.low;
                        } else {
                            bar.low = Math.min(bar.low, point.low);
                        }
                    }
                }
                // A bar that never got a positive low is dropped and not counted in
                // compressedCount; when 400 bars are held, the oldest is removed first.
                if (bar.low > 0) {
                    if (activity.compressedKline.size() >= 400) {
                        activity.compressedKline.remove(0);
                    }
                    activity.compressedKline.add(bar);
                    activity.compressedCount++;
                }
            }
            // The leftover points form one more bar. Its time is the end of the block as given by
            // DateUtils.dateAtIndex((blockCount + 1) * interval, quote), or the last point's own
            // time when no quote is loaded.
            if (rest > 0) {
                TrendPoint first = (TrendPoint) activity.trendData.get(blockCount * interval + 1);
                KLineItem bar = new KLineItem();
                bar.open = first.open;
                bar.date = ((TrendPoint) activity.trendData.get(size - 1)).date;
                if (activity.currentQuote != null) {
                    bar.time = DateUtils.dateAtIndex((blockCount + 1) * interval, activity.currentQuote) * 100;
                } else {
                    bar.time = ((TrendPoint) activity.trendData.get(size - 1)).time * 100;
                }
                bar.close = first.price;
                bar.openInterest = first.openInterest;
                bar.high = first.high;
                if (first.low > 0) {
                    bar.low = first.low;
                }
                bar.volume = (long) first.volume;
                bar.amount = (long) first.amount;
                for (int j = 1; j < rest; j++) {
                    TrendPoint point = (TrendPoint) activity.trendData.get(blockCount * interval + 1 + j);
                    if (point.price > 0) {
                        bar.close = point.price;
                    }
                    if (point.openInterest > 0.0) {
                        bar.openInterest = point.openInterest;
                    }
                    bar.high = Math.max(bar.high, point.high);
                    // Here lows are not filtered for zero: once bar.low is set, Math.min with a
                    // zero low gives 0, and such a bar then fails the low > 0 check below.
                    if (bar.low == 0) {
                        bar.low = point.low;
                    } else {
                        bar.low = Math.min(bar.low, point.low);
                    }
                    bar.volume = (long) (bar.volume + point.volume);
                    bar.amount = (long) (bar.amount + point.amount);
                }
                if (bar.low > 0) {
                    if (activity.compressedKline.size() >= 400) {
                        activity.compressedKline.remove(0);
                    }
                    activity.compressedKline.add(bar);
                    activity.compressedCount++;
                }
            }
        }
    }

    /**
     * 解析K线数据
     */
    static void parseKLineData(XianHuoDetailActivity activity, byte[] data, int length) {
        // Same length prefix and check as parseTrendData: the reply is parsed only when the body
        // fits in the received length after 4 bytes and the length is not 0.
        int packetLength = ByteUtils.readInt(data, 0);
        if (packetLength <= length - 4 && length != 0) {
            DataPacket packet = new DataPacket();
            PacketParser.parse(data, 4, packetLength, packet);
            // Cleared only after the length check has passed, so a reply that fails the check
            // leaves the earlier bars in place.
            activity.klineData.clear();
            int recordCount = 0;
            for (int t = 0; t < packet.tableCount; t++) {
                DataTable table = (DataTable) packet.tables.get(t);
                // Tables of any type other than 0 hold bar rows, with the same row-major field
                // layout as in parseTrendData; type 0 tables carry one header field.
                if (table.type != 0) {
                    for (int row = 0; row < table.rowCount; row++) {
                        KLineItem bar = new KLineItem();
                        for (int col = 0; col < table.columnCount; col++) {
                            int index = table.columnCount * row + col;
                            DataField field = (DataField) table.fields.get(index);
                            if (field.valid) {
                                switch (field.id) {
                                    case 21:
                                        bar.date = field.getInt();
                                        break;
                                    case 22:
                                        bar.time = field.getInt();
                                        break;
                                    case 26:
                                        bar.open = field.getInt();
                                        break;
                                    case 27:
                                        bar.high = field.getInt();
                                        break;
                                    case 28:
                                        bar.low = field.getInt();
                                        break;
                                    case 33:
                                        bar.settle = field.getInt();
                                        break;
                                    case 34:
                                        bar.close = field.getInt();
                                        break;
                                    case 35:
                                        bar.volume = (long) field.getDouble();
                                        break;
                                    case 36:
                                        bar.amount = (long) field.getDouble();
                                        break;
                                    case 37:
                                        bar.extraVolume = field.getDouble();
                                        break;
                                    case 39:
                                        bar.openInterest = field.getDouble();
                                        break;
                                    // Fields 6001 and 6002 are string values copied to the bar's
                                    // label and subLabel.
                                    case 6001:
                                        bar.label = field.getString();
                                        break;
                                    case 6002:
                                        bar.subLabel = field.getString();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The counter is raised before the test, so row 401 ends the loop unadded
                        // and any later table stops at its first row, keeping at most 400 bars.
                        if (++recordCount > 400) {
                            break;
                        }
                        // Same market shifts as parseTrendData, at the bar scale: 60000 for market
                        // 31042 and 50000 for 31119 and 31079, wrapping past 240000 into the next
                        // day, e.g. 200000 + 60000 = 260000 becomes 20000.
                        if (31042 == activity.currentQuote.marketId) {
                            bar.time += 60000;
                            if (bar.time > 240000) {
                                bar.time -= 240000;
                                bar.date = DateUtils.nextDay(bar.date);
                            }
                        } else if (31119 == activity.currentQuote.marketId || 31079 == activity.currentQuote.marketId) {
                            bar.time += 50000;
                            if (bar.time > 240000) {
                                bar.time -= 240000;
                                bar.date = DateUtils.nextDay(bar.date);
                            }
                        }
                        activity.klineData.add(bar);
                    }
                } else if (table.headerField.valid) {
                    String name = table.headerField.name;
                    switch (table.headerField.id) {
                        case 10: {
                            String text = name + "=" + table.headerField.getLong();
                            break;
                        }
                        case 11: {
                            String text = name + "=" + table.headerField.getString();
                            break;
                        }
                        case 46: {
                            String text = name + "=" + table.headerField.getInt();
                            break;
                        }
                        case 1018: {
                            String text = name + "=" + table.headerField.getInt();
                            break;
                        }
                        default: {
                            String text = "App unused field:" + table.headerField.id + "->" + name;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 实时数据：更新其它周期K线（3、15、30、240分钟）
     */
    public void updateMergedKLine(final QuoteData quote, ArrayList bars) {

        // Folds a live quote into the 3, 15, 30 or 240 minute bars. A quote whose last and open
        // are both 0 carries no trade and is ignored.
        if (quote == null || (quote.quote.last == 0 && quote.quote.open == 0)) return;

        // Quotes whose time / 100000 falls outside the ranges known to DateUtils.isInRanges for
        // this quote are ignored.
        if (!DateUtils.isInRanges(quote.quote.time / 100000, quote)) return;

        // tIndex, from DateUtils.countDaysUpTo on time / 1000, is the count the quote's block
        // number is derived from.
        int tIndex = DateUtils.countDaysUpTo(quote.quote.time / 1000, quote);
        int barCount = bars.size();

        int compressRate = 3;
        int blockCount;

        //K线类型 --------------------------------------------------------------------
        if (klineFragment != null && klineFragment.getChartType() == 8) {
            // The block number is ceil(tIndex / rate) - 1: tIndex 7 with rate 3 gives 2 + 1 - 1 =
            // 2, and tIndex 6 gives 2 + 0 - 1 = 1. Chart types 8, 6, 9 and 10 use rates 3, 15, 30
            // and 240; any other type uses block 0 with rate 3.
            blockCount = tIndex / compressRate
                    + (tIndex % compressRate == 0 ? 0 : 1) - 1;
        } else if (klineFragment != null && klineFragment.getChartType() == 6) {
            blockCount = tIndex / 15
                    + (tIndex % 15 == 0 ? 0 : 1) - 1;
            compressRate = 15;
        } else if (klineFragment != null && klineFragment.getChartType() == 9) {
            blockCount = tIndex / 30
                    + (tIndex % 30 == 0 ? 0 : 1) - 1;
            compressRate = 30;
        } else if (klineFragment != null && klineFragment.getChartType() == 10) {
            blockCount = tIndex / 240
                    + (tIndex % 240 == 0 ? 0 : 1) - 1;
            compressRate = 240;
        } else {
            blockCount = 0;
        }

        // A block at or below compressedCount - 1 is already built. Only a quote in the newest
        // built block changes a bar; a quote for an older block is dropped.
        if (blockCount <= compressedCount - 1 && barCount > 0) {
            // The increment currentVolume is added to volume, and amount grows by average *
            // currentVolume; high and low stretch to the last price, while close and open interest
            // take the quote's values.
            if (blockCount == compressedCount - 1 && barCount > 0) {
                KLineItem newBar = (KLineItem) bars.get(barCount - 1);
                newBar.volume += (long) quote.quote.currentVolume;
                newBar.amount += (long) (quote.quote.average * quote.quote.currentVolume);

                if (newBar.high < quote.quote.last) {
                    newBar.high = quote.quote.last;
                }

                if (newBar.low > quote.quote.last) {
                    newBar.low = quote.quote.last;
                }

                newBar.close = quote.quote.last;
                newBar.openInterest = quote.quote.openInterest;
            }
        } else {
            // Catches up to the quote's block. With compressedCount 3 and blockCount 5, blocks 3
            // and 4 become flat zero-volume bars at the previous bar's open, block 5 becomes a
            // live bar opened at the last price, and compressedCount ends at 6. With no bars
            // there is nothing to fill from, so only the live bar is added.
            if (barCount == 0 && compressedCount < blockCount) {
                compressedCount = blockCount;
            }
            // Builds every block from compressedCount through blockCount; only the last iteration
            // is the live bar. With no bars and compressedCount already past blockCount the loop
            // runs zero times and adds nothing.
            for (int i = compressedCount; i <= blockCount; i++) {
                KLineItem newBar;
                if (i == blockCount) {
                    newBar = new KLineItem();
                    newBar.date = quote.quote.date;// 实时数据：交易日期
                    newBar.volume = (long) quote.quote.currentVolume;// 实时数据：成交量
                    newBar.amount = (long) (quote.quote.average * quote.quote.currentVolume);// 实时数据：成交额
                    newBar.high = quote.quote.last;// 实时数据：最高价
                    newBar.low = quote.quote.last;// 实时数据：最低价
                    newBar.open = quote.quote.last;// 实时数据：开盘价
                    newBar.close = quote.quote.last;// 实时数据：收盘价

                    // The live bar's time is the end of its block,
                    // DateUtils.dateAtIndex((blockCount + 1) * compressRate, quote), scaled by 100
                    // like the other bar times.
                    newBar.time = DateUtils.dateAtIndex((blockCount + 1) * compressRate, quote) * 100;
                    newBar.openInterest = quote.quote.openInterest;

                    // 如果K线数据的个数大于设定的最大值
                    if (bars.size() >= 400) {
                        bars.remove(0);
                    }

                    bars.add(newBar);
                    compressedCount++;
                } else {
                    newBar = new KLineItem();
                    // 实时数据：交易日期
                    newBar.date = ((KLineItem) bars.get(bars.size() - 1)).date;
                    newBar.volume = 0;// 实时数据：成交量
                    newBar.amount = 0;// 实时数据：成交额
                    // 实时数据：最高价
                    newBar.high = ((KLineItem) bars.get(bars.size() - 1)).open;
                    // 实时数据：最低价
                    newBar.low = ((KLineItem) bars.get(bars.size() - 1)).open;
                    // 实时数据：开盘价
                    newBar.open = ((KLineItem) bars.get(bars.size() - 1)).open;
                    // 实时数据：收盘价
                    newBar.close = ((KLineItem) bars.get(bars.size() - 1)).open;

                    // Each filler bar's time is the end of its own block i, from
                    // DateUtils.dateAtIndex((i + 1) * compressRate, quote).
                    newBar.time = DateUtils.dateAtIndex((i + 1) * compressRate, quote) * 100;
                    newBar.openInterest = ((KLineItem) bars.get(bars.size() - 1)).openInterest;

                    // 如果K线数据的个数大于设定的最大值
                    if (bars.size() >= 400) {
                        bars.remove(0);
                    }

                    bars.add(newBar);

                    compressedCount++;
                }
            }
        }
    }

    /**
     * 实时数据：更新周线
     */
    public static void mergeWeekBar(final QuoteData quote, ArrayList bars) {

        // A quote whose last and open are both 0 carries no trade and leaves the week bars
        // untouched.
        if (quote == null || (quote.quote.last == 0 && quote.quote.open == 0)) return;

        KLineItem lastBar = null;

        // The grouping test is DateUtils.isSameDate; the quote joins the last bar when its date is
        // not later than the bar's or the test says they share a group; otherwise a new bar is
        // started.
        int barCount = bars.size();

        // 如果行情日期不大于最新K线数据最后一个日期或同属一周时，则尝试合并
        if (barCount != 0 && (quote.quote.date <= ((KLineItem) bars.get(barCount - 1)).date
                || DateUtils.isSameDate(quote.quote.date, ((KLineItem) bars.get(barCount - 1)).date))) {
            lastBar = (KLineItem) bars.get(barCount - 1);
            // Only a quote that is not older than the last bar and passes isSameDate changes it;
            // an older quote takes the merge branch but changes nothing.
            if (quote.quote.date >= lastBar.date && DateUtils.isSameDate(quote.quote.date, lastBar.date)) {

                // 给lastBar重新赋值
                lastBar.volume += (long) quote.quote.currentVolume;
                lastBar.amount = (long) quote.quote.amount;
                lastBar.openInterest = quote.quote.openInterest;
                // Volume grows by currentVolume while amount is replaced by the quote's value;
                // high and low only widen, and a zero quote low is ignored.
                if (lastBar.high < quote.quote.high) {
                    lastBar.high = quote.quote.high;
                }
                if (lastBar.low > quote.quote.low && quote.quote.low > 0) {
                    lastBar.low = quote.quote.low;
                }
                lastBar.close = quote.quote.last;
                lastBar.date = quote.quote.date;
            }
        } else {
            // 如果K线数据的个数大于设定的最大值
            if (barCount >= 400) {
                bars.remove(0);
            }

            // A new bar is seeded from the whole quote, with 400 as the cap, dropping the oldest
            // bar first.
            lastBar = new KLineItem();

            lastBar.date = quote.quote.date;
            lastBar.volume = (long) quote.quote.volume;
            lastBar.amount = (long) quote.quote.amount;
            lastBar.high = quote.quote.high;
            lastBar.low = quote.quote.low;
            lastBar.open = quote.quote.open;
            lastBar.close = quote.quote.last;
            lastBar.openInterest = quote.quote.openInterest;

            bars.add(lastBar);
        }

    }

    /**
     * 按日期合并K线数据，再追加压缩后的分时数据
     */
    static void buildMergedKLine(XianHuoDetailActivity activity, int chartType) {
        // Merges consecutive klineData bars of the same calendar day, at most maxPerDay bars per
        // group: 6 by default, 4 for chart type 10, and 3 for types 8 and 6.
        int maxPerDay = 6;
        int size = activity.klineData.size();
        activity.mergedKline.clear();
        if (size > 0) {
            // With no klineData bars, mergedKline stays empty and the compressed bars are not
            // appended.
            if (chartType == 10) {
                maxPerDay = 4;
            } else if (chartType == 8) {
                maxPerDay = 3;
            } else if (chartType == 6) {
                maxPerDay = 3;
            }
            // The first group starts from a copy, as the loop merges the first bar into it too.
            // Later groups write into the KLineItem objects held by klineData itself.
            KLineItem firstBar = (KLineItem) activity.klineData.get(0);
            KLineItem bar = new KLineItem();
            bar.date = firstBar.date;
            bar.open = firstBar.open;
            bar.low = firstBar.low;
            bar.openInterest = firstBar.openInterest;
            bar.volume = 0L;
            bar.amount = 0L;
            bar.extraVolume = 0.0;
            int merged = 0;
            for (int i = 0; i < size; i++) {
                int barDate = bar.date;
                KLineItem item = (KLineItem) activity.klineData.get(i);
                int itemDate = item.date;
                // Groups are split on a day change or once maxPerDay bars are in. With maxPerDay 3
                // and five bars of one day, the first three form one bar and the last two a
                // second.
                if (DateUtils.getYear(barDate) == DateUtils.getYear(itemDate)
                        && DateUtils.getMonth(barDate) == DateUtils.getMonth(itemDate)
                        && DateUtils.getDay(barDate) == DateUtils.getDay(itemDate) && merged < maxPerDay) {
                    merged++;
                    // The merged bar takes date, time, close and labels from the newest bar in the
                    // group, keeps the group's highest high and lowest low, and sums volume,
                    // extraVolume and amount.
                    bar.date = item.date;
                    bar.time = item.time;
                    bar.close = item.close;
                    // The copy for the first group starts with high 0 and takes the first bar's
                    // low, so Math.max and Math.min reach the group's true extremes.
                    bar.high = Math.max(bar.high, item.high);
                    bar.low = Math.min(bar.low, item.low);
                    bar.volume += item.volume;
                    bar.extraVolume += item.extraVolume;
                    bar.amount += item.amount;
                    bar.label = item.label;
                    bar.subLabel = item.subLabel;
                } else {
                    activity.mergedKline.add(bar);
                    bar = item;
                    merged = 1;
                }
                // The group still open after the last bar is added here, since no day change
                // closes it.
                if (i >= size - 1) {
                    activity.mergedKline.add(bar);
                }
            }
            int count = activity.mergedKline.size();
            if (count > 0) {
                // Reads trendData's first point, so trendData must not be empty whenever mergedKline
                // is not.
                TrendPoint first = (TrendPoint) activity.trendData.get(0);
                KLineItem last = (KLineItem) activity.mergedKline.get(count - 1);
                // When the last merged bar is at or after the first trend point, the history
                // already covers the trend period and no compressed bars are appended. For the
                // same date, bar time 143000 against point time 1430 gives 143000 >= 143000, so it
                // returns.
                if (last.date > first.date || last.date == first.date && last.time >= first.time * 100) {
                    return;
                }
            }
            // Otherwise compressedKline bars are appended in order, removing the oldest merged bar
            // whenever 400 are held.
            for (int i = 0; i < activity.compressedKline.size(); i++) {
                if (activity.mergedKline.size() >= 400) {
                    activity.mergedKline.remove(0);
                }
                activity.mergedKline.add(activity.compressedKline.get(i));
            }
        }
    }

    /**
     * 实时数据：更新月线
     */
    public static void mergeMonthBar(final QuoteData quote, ArrayList bars) {

        // A quote whose last and open are both 0 carries no trade and leaves the month bars
        // untouched.
        if (quote == null || (quote.quote.last == 0 && quote.quote.open == 0)) return;

        KLineItem lastBar = null;

        int barCount = bars.size();

        // 如果行情日期不大于最新K线数据最后一个日期或同属一月时，则尝试合并
        if (barCount != 0 && (quote.quote.date <= ((KLineItem) bars.get(barCount - 1)).date
                || DateUtils.isSameYearMonth(quote.quote.date, ((KLineItem) bars.get(barCount - 1)).date))) {
            lastBar = (KLineItem) bars.get(barCount - 1);
            // Same rule as mergeWeekBar with DateUtils.isSameYearMonth as the grouping test: only
            // a quote not older than the last bar and in its year and month updates it.
            if (quote.quote.date >= lastBar.date && DateUtils.isSameYearMonth(quote.quote.date, lastBar.date)) {

                // 给lastBar重新赋值
                lastBar.volume += (long) quote.quote.currentVolume;
                // Volume adds the quote's increment while amount is replaced, and the bar's date
                // moves up to the quote's date.
                lastBar.amount = (long) quote.quote.amount;
                lastBar.openInterest = quote.quote.openInterest;
                if (lastBar.high < quote.quote.high) {
                    lastBar.high = quote.quote.high;
                }
                if (lastBar.low > quote.quote.low && quote.quote.low > 0) {
                    lastBar.low = quote.quote.low;
                }
                lastBar.close = quote.quote.last;
                lastBar.date = quote.quote.date;
            }
        } else {
            // 如果K线数据的个数大于设定的最大值
            if (barCount >= 400) {
                bars.remove(0);
            }

            // A quote in a later month starts a new bar from the whole quote, dropping the oldest
            // bar first once 400 are held.
            lastBar = new KLineItem();

            lastBar.date = quote.quote.date;
            lastBar.volume = (long) quote.quote.volume;
            lastBar.amount = (long) quote.quote.amount;
            lastBar.high = quote.quote.high;
            lastBar.low = quote.quote.low;
            lastBar.open = quote.quote.open;
            lastBar.close = quote.quote.last;
            lastBar.openInterest = quote.quote.openInterest;

            bars.add(lastBar);
        }

    }

    private void loadQuote() {
        // Without a selected stock nothing happens and currentQuote keeps its previous value.
        if (selectedStock != null) {
            currentQuote = new QuoteData();
            // A new QuoteData is filled from optionDataStore first; only when that fails is it
            // built from the market lists and the market info cache.
            boolean success = app.optionDataStore.fillQuote(currentQuote, selectedStock.marketId, selectedStock.code, false);
            if (!success) {
                // 从当前列表中，查找行情数据
                ArrayList list = null;
                // Scans at most marketCount markets and never more than 100 entries of
                // marketDataArray for the one matching currentQuote.quote.marketId.
                for (int i = 0; i < app.marketCount && i < 100; i++) {
                    if (currentQuote.quote.marketId == app.marketDataArray[i].marketId) {
                        list = app.marketDataArray[i].stockList;
                        break;
                    }
                }
                if (list != null) {
                    StockEntry stockInfo;
                    // The first entry with the same market id and a code equal ignoring case
                    // supplies the contract's price format, units, names, group code and product
                    // type.
                    for (int i = 0; i < list.size(); i++) {
                        stockInfo = (StockEntry) list.get(i);
                        if (currentQuote.quote.marketId == stockInfo.marketId
                                && currentQuote.quote.code.equalsIgnoreCase(stockInfo.code)) {
                            currentQuote.priceDecimal = stockInfo.priceDecimal;
                            currentQuote.priceRate = stockInfo.priceRate;
                            currentQuote.tradeUnit = stockInfo.tradeUnit;
                            currentQuote.shortName = stockInfo.shortName;
                            currentQuote.code = stockInfo.code;
                            currentQuote.marketId = stockInfo.marketId;
                            currentQuote.tickSize = stockInfo.tickSize;
                            currentQuote.name = stockInfo.name;
                            currentQuote.lotSize = stockInfo.lotSize;
                            currentQuote.groupCode = stockInfo.groupCode;
                            currentQuote.productType = stockInfo.productType;
                            break;
                        }
                    }
                }

                // The market info is looked up by market id and group code; when found, it sets
                // the session count and open and close times and overrides the product type.
                MarketInfo info = app.marketInfoCache.search(currentQuote.quote.marketId, null, currentQuote.groupCode);
                if (info != null) {
                    currentQuote.sessionCount = info.sessionCount;
                    DataUtils.copyShortPrefix(currentQuote.openTimes, info.openTimes);
                    DataUtils.copyShortPrefix(currentQuote.closeTimes, info.closeTimes);
                    currentQuote.productType = (short) info.productType;
                }

                // The built quote is then stored in optionDataStore.
                app.optionDataStore.store(currentQuote);
            }
        }
    }

    /**
     * 实时数据：更新其它周期K线（1、5、60分钟）
     */
    public void updateKLine(final QuoteData quote, ArrayList bars) {

        // Folds a live quote into 1, 5 or 60 minute bars by the same steps as updateMergedKLine;
        // only the chart types and rates differ.
        if (quote == null || (quote.quote.last == 0 && quote.quote.open == 0)) return;

        if (!DateUtils.isInRanges(quote.quote.time / 100000, quote)) return;

        // tIndex comes from DateUtils.countDaysUpTo on time / 1000, as in updateMergedKLine.
        int tIndex = DateUtils.countDaysUpTo(quote.quote.time / 1000, quote);
        int barCount = bars.size();

        int compressRate = 5;
        int blockCount;

        //K线类型 --------------------------------------------------------------------
        if (klineFragment != null && klineFragment.getChartType() == 7) {
            // Chart type 7 uses rate 1, so the block is tIndex - 1; type 4 uses 5 and type 5 uses
            // 60, e.g. tIndex 61 at rate 60 gives 1 + 1 - 1 = 1. Any other type uses block 0 with
            // rate 1.
            blockCount = tIndex / 1 - 1;
            compressRate = 1;
        } else if (klineFragment != null && klineFragment.getChartType() == 4) {
            blockCount = tIndex / 5
                    + (tIndex % 5 == 0 ? 0 : 1) - 1;
        } else if (klineFragment != null && klineFragment.getChartType() == 5) {
            blockCount = tIndex / 60
                    + (tIndex % 60 == 0 ? 0 : 1) - 1;
            compressRate = 60;
        } else {
            compressRate = 1;
            blockCount = 0;
        }

        // Only a quote in the newest built block, compressedCount - 1, updates a bar; quotes for
        // older blocks are dropped.
        if (blockCount <= compressedCount - 1 && barCount > 0) {
            if (blockCount == compressedCount - 1 && barCount > 0) {
                KLineItem newBar = (KLineItem) bars.get(barCount - 1);
                newBar.volume += (long) quote.quote.currentVolume;
                newBar.amount += (long) (quote.quote.average * quote.quote.currentVolume);

                if (newBar.high < quote.quote.last) {
                    newBar.high = quote.quote.last;
                }

                if (newBar.low > quote.quote.last) {
                    newBar.low = quote.quote.last;
                }

                newBar.close = quote.quote.last;
                newBar.openInterest = quote.quote.openInterest;
            }
        } else {
            // With no bars there is nothing to copy for fillers, so counting jumps straight to the
            // quote's block.
            if (barCount == 0 && compressedCount < blockCount) {
                compressedCount = blockCount;
            }
            for (int i = compressedCount; i <= blockCount; i++) {
                KLineItem newBar;
                if (i == blockCount) {
                    newBar = new KLineItem();
                    newBar.date = quote.quote.date;// 实时数据：交易日期
                    newBar.volume = (long) quote.quote.currentVolume;// 实时数据：成交量
                    newBar.amount = (long) (quote.quote.average * quote.quote.currentVolume);// 实时数据：成交额
                    newBar.high = quote.quote.last;// 实时数据：最高价
                    newBar.low = quote.quote.last;// 实时数据：最低价
                    newBar.open = quote.quote.last;// 实时数据：开盘价
                    newBar.close = quote.quote.last;// 实时数据：收盘价

                    // The live bar's time is the end of its block, scaled by 100 like the other
                    // bar times.
                    newBar.time = DateUtils.dateAtIndex((blockCount + 1) * compressRate, quote) * 100;
                    newBar.openInterest = quote.quote.openInterest;

                    // 如果K线数据的个数大于设定的最大值
                    if (bars.size() >= 400) {
                        bars.remove(0);
                    }

                    bars.add(newBar);
                    compressedCount++;
                } else {
                    newBar = new KLineItem();
                    // 实时数据：交易日期
                    newBar.date = ((KLineItem) bars.get(bars.size() - 1)).date;
                    newBar.volume = 0;// 实时数据：成交量
                    newBar.amount = 0;// 实时数据：成交额
                    // 实时数据：最高价
                    newBar.high = ((KLineItem) bars.get(bars.size() - 1)).open;
                    // 实时数据：最低价
                    newBar.low = ((KLineItem) bars.get(bars.size() - 1)).open;
                    // 实时数据：开盘价
                    newBar.open = ((KLineItem) bars.get(bars.size() - 1)).open;
                    // 实时数据：收盘价
                    newBar.close = ((KLineItem) bars.get(bars.size() - 1)).open;

                    newBar.time = DateUtils.dateAtIndex((i + 1) * compressRate, quote) * 100;
                    newBar.openInterest = ((KLineItem) bars.get(bars.size() - 1)).openInterest;

                    // 如果K线数据的个数大于设定的最大值
                    if (bars.size() >= 400) {
                        bars.remove(0);
                    }

                    bars.add(newBar);

                    compressedCount++;
                }
            }
        }
    }

    /**
     * 刷新标题
     */
    final void refreshTitle() {
        // Does nothing while no quote is loaded. Otherwise the title shows the quote's field 22
        // text as given by ValueFormatter.formatField, and the add/cut icon and favorited flag
        // follow app.containsStock.
        if (currentQuote != null) {
            String text = ValueFormatter.formatField(currentQuote, 22);
            titleText.setText(text);
            if (app.containsStock(currentQuote.code, currentQuote.marketId)) {
                favorited = true;
                addCutButton.setBackgroundResource(R.drawable.img19_cut_small);
            } else {
                favorited = false;
                addCutButton.setBackgroundResource(R.drawable.img18_add_small_);
            }
        }
    }

    private void bindTabClicks() {
        // Binds this activity as click listener of all three tabs, including the trade tab that
        // onCreate hides.
        for (TextView v : tabViews) {
            v.setOnClickListener(this);
        }
    }

    /**
     * 重新加载股票数据
     */
    private void reloadStock() {
        // Runs after a vertical fling has changed the contract; with no quote it does nothing. It
        // resets the header, clears the app's cached lists, refreshes the visible page and sends
        // that page's requests.
        if (currentQuote != null) {
            addCutButton.setVisibility(View.VISIBLE);
            tradeNavButton.setVisibility(View.GONE);
            String text = ValueFormatter.formatField(currentQuote, 22);
            titleText.setText(text);
            if (app.containsStock(currentQuote.code, currentQuote.marketId)) {
                favorited = true;
                addCutButton.setBackgroundResource(R.drawable.img19_cut_small);
            } else {
                favorited = false;
                addCutButton.setBackgroundResource(R.drawable.img18_add_small_);
            }

            // The app's cached lists are cleared before the fragments are refreshed and before any
            // new request is sent.
            app.clearPushList();
            app.clearKLineList();
            app.clearMergedKLineList();
            app.clearMonthKLineList();
            app.clearWeekKLineList();

            // Only the fragment of the visible page is refreshed; the trend page gets the new
            // quote before redrawing.
            if (currentPage == 0 && timeShareFragment != null) {
                timeShareFragment.setQuote(currentQuote);
                timeShareFragment.refreshTrend();
            } else if (currentPage == 1 && klineFragment != null) {
                // The chart is reloaded first, then given the new contract, then asked to refresh
                // its data.
                klineFragment.reloadChart();
                klineFragment.setStockInfo(currentQuote);
                klineFragment.refreshData(true);

            }

            // 发送分时数据的请求
            if (currentPage == 0 && timeShareFragment != null) {
                requestTrendData();
            } else if (currentPage == 1 && klineFragment != null) {// 发送K线数据请求
                // Uses the same periodType to subscription index mapping as setPage.
                switch (klineFragment.periodType) {
                    case 2:
                    case 10:
                    case 11:
                        onIndexChanged(0);
                        break;
                    case 3:
                    case 6:
                        onIndexChanged(1);
                        break;
                    case 4:
                    case 7:
                    case 8:
                        onIndexChanged(2);
                        break;
                    case 5:
                    case 9:
                        onIndexChanged(3);
                        break;
                }
            }

            // Always sent last, so the batch push request follows the new selected stock on every
            // page.
            requestKLineData();
        }
    }

    /**
     * 发送分时数据请求
     */
    final void requestTrendData() {
        // With no contract selected there is nothing to ask for.
        if (currentQuote == null) {
            return;
        }

        // The handler is registered before sending so the reply comes back to this activity.
        app.setServerHandler(handler);

        // The start time sent is the first open time minus 600 for market 31042, minus 500 for
        // 31119 and 31079, and unchanged otherwise; parseTrendData adds these offsets back to each
        // point.
        if (31042 == currentQuote.marketId) {
            requestIds[0] = PacketBuilder.sendQuery(app.serverClient, currentQuote.quote.code, currentQuote.quote.marketId, (short) (currentQuote.openTimes[0] - 600));
        } else if (31119 != currentQuote.marketId && 31079 != currentQuote.marketId) {
            requestIds[0] = PacketBuilder.sendQuery(app.serverClient, currentQuote.quote.code, currentQuote.quote.marketId, currentQuote.openTimes[0]);
        } else {
            requestIds[0] = PacketBuilder.sendQuery(app.serverClient, currentQuote.quote.code, currentQuote.quote.marketId, (short) (currentQuote.openTimes[0] - 500));
        }

    }

    /**
     * 交易页面请求所有相关合约，其它页面请求当前合约
     */
    final void requestKLineData() {
        // On the trade page the request covers the selected stock plus the contracts in
        // quoteFieldSet and pushFieldSet, through onStockSelected.
        if (currentPage == 2) {
            onStockSelected(selectedStock);
        } else if (selectedStock != null) {
            // Other pages send a one-element batch for the selected stock, and nothing when no
            // stock is selected.
            ArrayList list = new ArrayList();
            list.add(selectedStock);
            app.setTradeHandler(handler);
            requestIds[1] = PacketBuilder.sendBatchRequest(app.pushClient, list, list.size());
        }
    }

    /**
     * 修复分时数据缺失的价格字段
     */
    final void fillMissingPrices() {
        // Walks the points in order, so each filled price is available to the next point; a run of
        // zero prices copies the last real price. Prices 0, 1200, 0, 0 become base price, 1200,
        // 1200, 1200.
        if (trendData != null) {
            int len = trendData.size();

            for (int i = 0; i < len; i++) {
                TrendPoint trend = (TrendPoint) trendData.get(i);

                // 无成交价格时，取前一个点的价格（首个点取基准价）
                if (trend.price == 0) {
                    // The first point has no predecessor and takes the quote's base price; without
                    // a quote the method returns and leaves every point as it is.
                    if (i == 0) {
                        if (currentQuote == null) {
                            return;
                        }
                        trend.price = currentQuote.quote.getBasePrice();
                        trend.high = trend.price;
                        trend.low = trend.price;
                        trend.open = trend.price;
                    } else {
                        trend.price = ((TrendPoint) trendData.get(i - 1)).price;
                        trend.high = trend.price;
                        trend.low = trend.price;
                        trend.open = trend.price;
                    }
                } else {
                    // A point with a price gets any zero high, low or open set to that price.
                    if (trend.high == 0) {
                        trend.high = trend.price;
                    }
                    if (trend.low == 0) {
                        trend.low = trend.price;
                    }
                    if (trend.open == 0) {
                        trend.open = trend.price;
                    }
                }
            }
        }
    }

    /**
     * 取消请求定时器
     */
    final void cancelRequestTimer() {
        // Works when no timer is running; the field is nulled so maybeCloseOrders can schedule a
        // new poll.
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        requestTimer = null;
    }

    /**
     * 将分时数据逐点追加为1分钟K线
     */
    static void appendTrendToKLine(XianHuoDetailActivity activity) {
        // compressedCount is reset before any test, so even an empty trend list or an early return
        // leaves it at 0.
        activity.compressedCount = 0;
        int size = activity.trendData.size();
        if (size > 0) {
            int count = activity.klineData.size();
            // Nothing is appended when the last bar is at or after the first trend point, using
            // the date comparison and ×100 time scale of buildMergedKLine.
            if (count > 0) {
                TrendPoint first = (TrendPoint) activity.trendData.get(0);
                KLineItem last = (KLineItem) activity.klineData.get(count - 1);
                if (last.date > first.date || last.date == first.date && last.time >= first.time * 100) {
                    return;
                }
            }
            // One bar per point from index 1, with the point's values copied as they are; points
            // without a positive low are skipped and not counted.
            for (int i = 1; i < size; i++) {
                TrendPoint point = (TrendPoint) activity.trendData.get(i);
                KLineItem bar = new KLineItem();
                bar.open = point.open;
                bar.date = point.date;
                bar.time = point.time * 100;
                bar.high = point.high;
                bar.low = point.low;
                bar.close = point.price;
                bar.openInterest = point.openInterest;
                bar.volume = (long) point.volume;
                bar.amount = (long) point.amount;
                // When 400 bars are held, the oldest is removed before each add.
                if (bar.low > 0) {
                    if (activity.klineData.size() >= 400) {
                        activity.klineData.remove(0);
                    }
                    activity.klineData.add(bar);
                    activity.compressedCount++;
                }
            }
        }
    }

    private void cancelRefreshTimer() {
        // Works when no timer is running, and nulls the field so showTradeReport can start a new
        // one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    /**
     * 将分时数据压缩为5分钟K线并追加
     */
    static void appendFiveMinuteKLine(XianHuoDetailActivity activity) {
        // Same steps as compressTrendData with interval 5, but the bars go into klineData and are
        // added only when the history ends before the first trend point.
        int size = activity.trendData.size();
        if (size > 0) {
            int count = activity.klineData.size();
            if (count > 0) {
                TrendPoint first = (TrendPoint) activity.trendData.get(0);
                KLineItem last = (KLineItem) activity.klineData.get(count - 1);
                if (last.date > first.date || last.date == first.date && last.time >= first.time * 100) {
                    return;
                }
            }
            // Reset only after the coverage test passes, so an early return keeps the previous
            // count.
            activity.compressedCount = 0;
            // With 13 points there are (13 - 1) / 5 = 2 full blocks, covering points 1 to 5 and 6
            // to 10, and 2 points, 11 and 12, for the partial bar.
            int blockCount = (size - 1) / 5;
            int rest = (size - 1) % 5;
            for (int b = 0; b < blockCount; b++) {
                TrendPoint firstPoint = (TrendPoint) activity.trendData.get(b * 5 + 1);
                TrendPoint lastPoint = (TrendPoint) activity.trendData.get(b * 5 + 5);
                KLineItem bar = new KLineItem();
                bar.open = firstPoint.open;
                bar.date = lastPoint.date;
                bar.time = lastPoint.time * 100;
                bar.high = firstPoint.high;
                bar.close = firstPoint.price;
                bar.openInterest = firstPoint.openInterest;
                bar.volume = (long) firstPoint.volume;
                bar.amount = (long) firstPoint.amount;
                bar.low = firstPoint.low;
                for (int j = 1; j < 5; j++) {
                    TrendPoint point = (TrendPoint) activity.trendData.get(b * 5 + 1 + j);
                    if (point.price > 0) {
                        bar.close = point.price;
                    }
                    if (point.openInterest > 0.0) {
                        bar.openInterest = point.openInterest;
                    }
                    bar.volume += (long) point.volume;
                    bar.amount += (long) point.amount;
                    bar.high = Math.max(bar.high, point.high);
                    if (point.low > 0) {
                        if (bar.low == 0) {
                            bar.low = point.low;
                        } else {
                            bar.low = Math.min(bar.low, point.low);
                        }
                    }
                }
                if (bar.low > 0) {
                    if (activity.klineData.size() >= 400) {
                        activity.klineData.remove(0);
                    }
                    activity.klineData.add(bar);
                    activity.compressedCount++;
                }
            }
            if (rest > 0) {
                TrendPoint firstPoint = (TrendPoint) activity.trendData.get(blockCount * 5 + 1);
                KLineItem bar = new KLineItem();
                bar.open = firstPoint.open;
                bar.date = ((TrendPoint) activity.trendData.get(size - 1)).date;
                if (activity.currentQuote != null) {
                    // The partial bar's time is the end of its block,
                    // DateUtils.dateAtIndex((blockCount + 1) * 5, quote) × 100, or the last
                    // point's time when no quote is loaded.
                    bar.time = DateUtils.dateAtIndex((blockCount + 1) * 5, activity.currentQuote) * 100;
                } else {
                    bar.time = ((TrendPoint) activity.trendData.get(size - 1)).time * 100;
                }
                bar.close = firstPoint.price;
                bar.openInterest = firstPoint.openInterest;
                bar.high = firstPoint.high;
                if (firstPoint.low > 0) {
                    bar.low = firstPoint.low;
                }
                bar.volume = (long) firstPoint.volume;
                bar.amount = (long) firstPoint.amount;
                for (int j = 1; j < rest; j++) {
                    TrendPoint point = (TrendPoint) activity.trendData.get(blockCount * 5 + 1 + j);
                    if (point.price > 0) {
                        bar.close = point.price;
                    }
                    if (point.openInterest > 0.0) {
                        bar.openInterest = point.openInterest;
                    }
                    bar.high = Math.max(bar.high, point.high);
                    if (bar.low == 0) {
                        bar.low = point.low;
                    } else {
                        bar.low = Math.min(bar.low, point.low);
                    }
                    bar.volume = (long) (bar.volume + point.volume);
                    bar.amount = (long) (bar.amount + point.amount);
                }
                if (bar.low > 0) {
                    if (activity.klineData.size() >= 400) {
                        activity.klineData.remove(0);
                    }
                    activity.klineData.add(bar);
                    activity.compressedCount++;
                }
            }
        }
    }

    /**
     * 将分时数据压缩为60分钟K线并追加
     */
    static void appendSixtyMinuteKLine(XianHuoDetailActivity activity) {
        // Same steps as appendFiveMinuteKLine with 60-point blocks; e.g. 150 points give (150 - 1)
        // / 60 = 2 full blocks and 29 leftover points.
        int size = activity.trendData.size();
        if (size > 0) {
            int count = activity.klineData.size();
            if (count > 0) {
                TrendPoint first = (TrendPoint) activity.trendData.get(0);
                KLineItem last = (KLineItem) activity.klineData.get(count - 1);
                if (last.date > first.date || last.date == first.date && last.time >= first.time * 100) {
                    return;
                }
            }
            int blockCount = (size - 1) / 60;
            int rest = (size - 1) % 60;
            activity.compressedCount = 0;
            for (int b = 0; b < blockCount; b++) {
                TrendPoint firstPoint = (TrendPoint) activity.trendData.get(b * 60 + 1);
                // b * 60 + 1 + 59 is the block's 60th point, whose date and time the bar takes.
                TrendPoint lastPoint = (TrendPoint) activity.trendData.get(b * 60 + 1 + 59);
                KLineItem bar = new KLineItem();
                bar.open = firstPoint.open;
                bar.date = lastPoint.date;
                bar.time = lastPoint.time * 100;
                bar.high = firstPoint.high;
                bar.close = firstPoint.price;
                bar.openInterest = firstPoint.openInterest;
                bar.volume = (long) firstPoint.volume;
                bar.amount = (long) firstPoint.amount;
                bar.low = firstPoint.low;
                for (int j = 1; j < 60; j++) {
                    TrendPoint point = (TrendPoint) activity.trendData.get(b * 60 + 1 + j);
                    if (point.price > 0) {
                        bar.close = point.price;
                    }
                    if (point.openInterest > 0.0) {
                        bar.openInterest = point.openInterest;
                    }
                    bar.volume += (long) point.volume;
                    bar.amount += (long) point.amount;
                    bar.high = Math.max(bar.high, point.high);
                    if (point.low > 0) {
                        if (bar.low == 0) {
                            bar.low = point.low;
                        } else {
                            bar.low = Math.min(bar.low, point.low);
                        }
                    }
                }
                if (bar.low > 0) {
                    if (activity.klineData.size() >= 400) {
                        activity.klineData.remove(0);
                    }
                    activity.klineData.add(bar);
                    activity.compressedCount++;
                }
            }
            if (rest > 0) {
                TrendPoint firstPoint = (TrendPoint) activity.trendData.get(blockCount * 60 + 1);
                KLineItem bar = new KLineItem();
                bar.open = firstPoint.open;
                bar.date = ((TrendPoint) activity.trendData.get(size - 1)).date;
                if (activity.currentQuote != null) {
                    bar.time = DateUtils.dateAtIndex((blockCount + 1) * 60, activity.currentQuote) * 100;
                } else {
                    bar.time = ((TrendPoint) activity.trendData.get(size - 1)).time * 100;
                }
                bar.close = firstPoint.price;
                bar.openInterest = firstPoint.openInterest;
                bar.high = firstPoint.high;
                if (firstPoint.low > 0) {
                    bar.low = firstPoint.low;
                }
                bar.volume = (long) firstPoint.volume;
                bar.amount = (long) firstPoint.amount;
                for (int j = 1; j < rest; j++) {
                    TrendPoint point = (TrendPoint) activity.trendData.get(blockCount * 60 + 1 + j);
                    if (point.price > 0) {
                        bar.close = point.price;
                    }
                    if (point.openInterest > 0.0) {
                        bar.openInterest = point.openInterest;
                    }
                    bar.high = Math.max(bar.high, point.high);
                    if (bar.low == 0) {
                        bar.low = point.low;
                    } else {
                        bar.low = Math.min(bar.low, point.low);
                    }
                    bar.volume = (long) (bar.volume + point.volume);
                    bar.amount = (long) (bar.amount + point.amount);
                }
                if (bar.low > 0) {
                    if (activity.klineData.size() >= 400) {
                        activity.klineData.remove(0);
                    }
                    activity.klineData.add(bar);
                    activity.compressedCount++;
                }
            }
        }
    }

    /**
     * 由日K线生成周K线
     */
    static void buildWeekKLine(XianHuoDetailActivity activity) {
        // Groups day bars with DateUtils.isSameDate and closes a group on weekday 5 or where the
        // next bar starts a new group; weekData is cleared first.
        int size = activity.klineData.size();
        KLineItem weekBar = null;
        activity.weekData.clear();
        for (int i = 0; i < size; i++) {
            KLineItem item = (KLineItem) activity.klineData.get(i);
            KLineItem current;
            // Only a full list of 400 bars skips its first group. The loop leaves i at the first
            // bar whose group differs from the bar before it, so every bar of the first group is
            // skipped.
            if (i == 0 && size == 400) {
                // 数据已满时跳过最前面不完整的一周
                current = (KLineItem) activity.klineData.get(i + 1);
                while (DateUtils.isSameDate(item.date, current.date) && i < size - 1) {
                    int next = i + 1;
                    item = (KLineItem) activity.klineData.get(i);
                    current = (KLineItem) activity.klineData.get(next);
                    i = next;
                }
            } else {
                current = item;
            }
            // A new week bar starts when none exists or the current bar is outside the open bar's
            // group; the bar that starts it seeds volume and amount.
            if (weekBar == null || !DateUtils.isSameDate(current.date, weekBar.date)) {
                weekBar = new KLineItem();
                weekBar.open = current.open;
                weekBar.date = current.date;
                weekBar.high = current.high;
                weekBar.low = current.low;
                weekBar.close = current.close;
                weekBar.volume = current.volume;
                weekBar.amount = current.amount;
            }
            // A bar on weekday 5 closes the week. If the week bar itself is dated on weekday 5 it
            // is reset to this bar's values; otherwise the bar is folded in. Either way the week
            // bar is added.
            if (DateUtils.getWeekday(current.date) == 5) {
                if (DateUtils.getWeekday(weekBar.date) == 5) {
                    weekBar.open = current.open;
                    weekBar.date = current.date;
                    weekBar.high = current.high;
                    weekBar.low = current.low;
                    weekBar.volume = current.volume;
                    weekBar.amount = current.amount;
                    weekBar.close = current.close;
                    activity.weekData.add(weekBar);
                } else {
                    weekBar.volume += current.volume;
                    weekBar.amount += current.amount;
                    weekBar.date = current.date;
                    weekBar.close = current.close;
                    if (weekBar.high < current.high) {
                        weekBar.high = current.high;
                    }
                    if (weekBar.low > current.low) {
                        weekBar.low = current.low;
                    }
                    activity.weekData.add(weekBar);
                }
            } else {
                // Volume and amount are added only when the previous bar is in the same group,
                // because the bar that opened the group already seeded them.
                if (i != 0) {
                    KLineItem previous = (KLineItem) activity.klineData.get(i - 1);
                    if (DateUtils.isSameDate(current.date, previous.date)) {
                        weekBar.volume += current.volume;
                        weekBar.amount += current.amount;
                    }
                }
                if (weekBar.high < current.high) {
                    weekBar.high = current.high;
                }
                if (weekBar.low > current.low) {
                    weekBar.low = current.low;
                }
                // The week bar is added when the next bar is in another group or this is the last
                // bar, taking this bar's date and close.
                if (i < size - 1) {
                    KLineItem next = (KLineItem) activity.klineData.get(i + 1);
                    if (!DateUtils.isSameDate(current.date, next.date)) {
                        weekBar.date = current.date;
                        weekBar.close = current.close;
                        activity.weekData.add(weekBar);
                    }
                } else {
                    weekBar.date = current.date;
                    weekBar.close = current.close;
                    activity.weekData.add(weekBar);
                }
            }
        }
    }

    /**
     * 由日K线生成月K线
     */
    static void buildMonthKLine(XianHuoDetailActivity activity) {
        // Groups day bars by DateUtils.isSameYearMonth and closes a group on the month's last day
        // or where the next bar's month differs; monthData is cleared first.
        int size = activity.klineData.size();
        KLineItem monthBar = null;
        activity.monthData.clear();
        for (int i = 0; i < size; i++) {
            KLineItem item = (KLineItem) activity.klineData.get(i);
            KLineItem current;
            if (i == 0 && size == 400) {
                // 数据已满时跳过最前面不完整的一月
                current = (KLineItem) activity.klineData.get(i + 1);
                while (DateUtils.isSameYearMonth(item.date, current.date) && i < size - 1) {
                    int next = i + 1;
                    item = (KLineItem) activity.klineData.get(i);
                    current = (KLineItem) activity.klineData.get(next);
                    i = next;
                }
            } else {
                current = item;
            }
            if (monthBar == null || !DateUtils.isSameYearMonth(current.date, monthBar.date)) {
                monthBar = new KLineItem();
                monthBar.open = current.open;
                monthBar.date = current.date;
                monthBar.high = current.high;
                monthBar.low = current.low;
                monthBar.close = current.close;
                monthBar.volume = current.volume;
                monthBar.amount = current.amount;
            }
            int date = current.date;
            int month = DateUtils.getMonth(date);
            int day = DateUtils.getDay(date);
            // Day counts for a common year; February gets one more day in leap years below.
            int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
            int checkMonth = DateUtils.getMonth(date);
            int checkDay = DateUtils.getDay(date);
            int year = DateUtils.getYear(date);
            // 当月的最后一天（闰年二月为29天）
            int lastDay;
            // Only months 1 to 12 and days 1 to 31 get a last day; anything else gives -1, which
            // no day matches.
            if (checkMonth <= 12 && checkMonth > 0 && checkDay <= 31 && checkDay > 0) {
                lastDay = monthDays[checkMonth - 1];
                // A year divisible by 400, or by 4 but not by 100, makes February 29 days; a year
                // divisible by 100 but not 400 keeps 28.
                if (checkMonth == 2 && (year % 400 == 0 || year % 100 != 0 && year % 4 == 0)) {
                    lastDay++;
                }
            } else {
                lastDay = -1;
            }
            // A bar on the month's last day closes the month: a month bar dated that same day is
            // added as it is, otherwise this bar is folded in first.
            if (day == lastDay) {
                if (monthBar.date == current.date) {
                    activity.monthData.add(monthBar);
                } else {
                    monthBar.volume += current.volume;
                    monthBar.amount += current.amount;
                    monthBar.date = current.date;
                    monthBar.close = current.close;
                    if (monthBar.high < current.high) {
                        monthBar.high = current.high;
                    }
                    if (monthBar.low > current.low) {
                        monthBar.low = current.low;
                    }
                    activity.monthData.add(monthBar);
                }
            } else {
                // Volume and amount are added only when the previous bar has the same month
                // number; the year is not compared here.
                if (i != 0 && DateUtils.getMonth(((KLineItem) activity.klineData.get(i - 1)).date) == month) {
                    monthBar.volume += current.volume;
                    monthBar.amount += current.amount;
                }
                if (monthBar.high < current.high) {
                    monthBar.high = current.high;
                }
                if (monthBar.low > current.low) {
                    monthBar.low = current.low;
                }
                // The month bar is added when the next bar's month number differs or this is the
                // last bar.
                if (i < size - 1) {
                    if (DateUtils.getMonth(((KLineItem) activity.klineData.get(i + 1)).date) != month) {
                        monthBar.date = current.date;
                        monthBar.close = current.close;
                        activity.monthData.add(monthBar);
                    }
                } else {
                    monthBar.date = current.date;
                    monthBar.close = current.close;
                    activity.monthData.add(monthBar);
                }
            }
        }
    }

    /**
     * 根据当前行情判断挂单是否可能成交，需要时启动当日委托的定时请求
     */
    static void maybeCloseOrders(XianHuoDetailActivity activity) {
        // Polls only when pushes are on, the trade account is logged in and no poll is running.
        if (activity.pushEnabled && activity.app.tradeAccount.loggedIn && activity.requestTimer == null) {
            QuoteData quote = new QuoteData();
            for (int i = 0; i < activity.pushFieldSet.count; i++) {
                activity.pushFieldSet.moveTo(i);
                String market = activity.pushFieldSet.getString(54);
                String code = activity.pushFieldSet.getString(63);
                StringBuffer codeOut = new StringBuffer();
                // Each row's market and code, fields 54 and 63, are turned into a market id and
                // quote code by TradeAccount.toStockCode.
                int marketId = TradeAccount.toStockCode(market, code, codeOut);
                // Rows whose contract has no quote in optionDataStore, or whose quote has no data,
                // are skipped.
                if (activity.app.optionDataStore.fillQuote(quote, (short) marketId, codeOut.toString(), true)
                        && quote.quote.hasData) {
                    FieldSet fields = activity.pushFieldSet;
                    // A field 127 value other than '0' or '\0' always gives a 2000 ms poll,
                    // without looking at prices.
                    char orderType = fields.getChar(127);
                    long interval;
                    if ('0' != orderType && orderType != '\0') {
                        interval = 2000L;
                    } else {
                        // isOpenOrder is true when field 117 parses to 0; the order price is field
                        // 129.
                        boolean isOpenOrder = DataUtils.parseFloatSafe(fields.getString(117)) == 0.0F;
                        float orderPrice = DataUtils.parseFloatSafe(fields.getString(129));
                        float nowPrice = ValueFormatter.getPriceValue(quote);
                        float averagePrice = (float) quote.quote.average;
                        String.format("maybeCloseWT: fWTPrice = %f,fNowPrice = %f,fAveragePrice = %f",
                                Float.valueOf(orderPrice), Float.valueOf(nowPrice), Float.valueOf(averagePrice));
                        if (isOpenOrder) {
                            // An open order needs asks present and compares the order price with
                            // the last price and the average. For example order 10.5 against last
                            // 10.4 gives 0.1, above 9e-05, so polling runs at 1000 ms.
                            if (quote.quote.askVolumes[0] > 0) {
                                float nowDiff = orderPrice - nowPrice;
                                float averageDiff = orderPrice - averagePrice;
                                // Polls at 1000 ms when the order price exceeds last or a nonzero
                                // average by more than 9e-05; when it is within 9e-05 of either,
                                // it polls only if the quote reports current volume.
                                if (nowDiff > 9e-05F || averageDiff > 9e-05F && averagePrice != 0.0F) {
                                    interval = 1000L;
                                } else if (nowDiff <= 9e-05F && nowDiff > -9e-05F
                                        || averageDiff <= 9e-05F && averageDiff > -9e-05F && averagePrice != 0.0F) {
                                    if (quote.quote.currentVolume > 0.0) {
                                        interval = 1000L;
                                    } else {
                                        interval = 0L;
                                    }
                                } else {
                                    interval = 0L;
                                }
                            } else {
                                interval = 0L;
                            }
                        } else if (quote.quote.bidVolumes[0] > 0) {
                            // Any other order needs bids present and mirrors the test: last or a
                            // nonzero average must exceed the order price, or match it within
                            // 9e-05 while volume trades.
                            float nowDiff = nowPrice - orderPrice;
                            float averageDiff = averagePrice - orderPrice;
                            if (nowDiff > 9e-05F || averageDiff > 9e-05F && averagePrice != 0.0F) {
                                interval = 1000L;
                            } else if (nowDiff <= 9e-05F && nowDiff > -9e-05F
                                    || averageDiff <= 9e-05F && averageDiff > -9e-05F && averagePrice != 0.0F) {
                                if (quote.quote.currentVolume > 0.0) {
                                    interval = 1000L;
                                } else {
                                    interval = 0L;
                                }
                            } else {
                                interval = 0L;
                            }
                        } else {
                            interval = 0L;
                        }
                    }
                    // The first row with a positive interval starts a PollTask repeating at that
                    // interval and ends the scan; rows with interval 0 let the scan go on.
                    if (interval > 0L) {
                        activity.requestInterval = interval;
                        if (activity.requestInterval > 0L) {
                            activity.cancelRequestTimer();
                            activity.requestTimer = new Timer();
                            activity.requestTimer.schedule(new PollTask(activity), activity.requestInterval,
                                    activity.requestInterval);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * 索引值改变时被调用
     *
     * @param index
     */
    @Override
    public final void onIndexChanged(int index) {

        // Needs currentQuote; the handler is registered before sending so the reply comes back
        // here.
        app.setServerHandler(handler);

        requestTick = 0;
        // The index is sent as a short together with the quote's code and market; the returned id
        // goes to slot 2.
        requestIds[2] = PacketBuilder.sendSubscribe(app.serverClient, (short) index, currentQuote.quote.code, currentQuote.quote.marketId);

    }

    /**
     * 股票被选中时调用
     *
     * @param contract
     */
    @Override
    public final void onStockSelected(ContractKey contract) {

        // Collects the contracts to be pushed: the given one first, then those in the quote and
        // push field sets.
        ArrayList contracts = new ArrayList();

        // A null contract leaves selectedStock unchanged and adds nothing, so only field-set
        // contracts are requested.
        if (contract != null) {
            selectedStock = contract;
            contracts.add(contract);
        }

        // 解析返回的字段数据
        int contractCount = contracts.size();
        // contractCount is fixed here, so the duplicate checks below compare rows only with the
        // passed contract, not with contracts added by earlier rows.
        String sMarket;
        String sCode;
        boolean isFound = false;
        int nMarket;

        // Every quoteFieldSet row is converted by TradeAccount.toStockCode and added unless it
        // matches the passed contract.
        for (int i = 0; i < quoteFieldSet.count; i++) {
            quoteFieldSet.moveTo(i);
            sMarket = quoteFieldSet.getString(54);
            sCode = quoteFieldSet.getString(63);
            StringBuffer sCodeOut = new StringBuffer();
            nMarket = TradeAccount.toStockCode(sMarket, sCode, sCodeOut);
            isFound = false;
            for (int j = 0; j < contractCount; j++) {
                if (nMarket == ((ContractKey) contracts.get(j)).marketId &&
                        sCodeOut.toString().equals(((ContractKey) contracts.get(j)).code)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                contracts.add(new ContractKey((short) nMarket, sCodeOut.toString()));
            }
        }

        // Rows of pushFieldSet are added the same way, but only while pushEnabled is true.
        if (pushEnabled) {
            for (int i = 0; i < pushFieldSet.count; i++) {
                pushFieldSet.moveTo(i);
                sMarket = pushFieldSet.getString(54);
                sCode = pushFieldSet.getString(63);
                StringBuffer sCodeOut = new StringBuffer();
                nMarket = TradeAccount.toStockCode(sMarket, sCode, sCodeOut);
                isFound = false;
                for (int j = 0; j < contractCount; j++) {
                    if (nMarket == ((ContractKey) contracts.get(j)).marketId &&
                            sCodeOut.toString().equals(((ContractKey) contracts.get(j)).code)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    contracts.add(new ContractKey((short) nMarket, sCodeOut.toString()));
                }
            }
        }

        // No batch request is sent when no contract was collected.
        if (!contracts.isEmpty()) {
            app.setTradeHandler(handler);
            requestIds[1] = PacketBuilder.sendBatchRequest(app.pushClient, contracts, contracts.size());
        }
    }

    /**
     * 增加一个分时点
     */
    public final void addTrendPoint(QuoteData quote) {

        // Builds one point from a live quote and either merges it into the last point or appends
        // it.
        int average = 0;

        TrendPoint item = new TrendPoint();
        // The point time is quote time / 100000, and the volume is the increment currentVolume.
        item.time = quote.quote.time / 100000;
        item.volume = quote.quote.currentVolume;
        item.price = quote.quote.last;
        item.date = quote.quote.date;
        boolean isInstrument = false;
        short marketType = -1;
        if (quote != null) {
            marketType = quote.productType;
        }
        // For product types 10, 40 and 101 the average line takes the quote's settle price.
        if (marketType == 10
                || marketType == 40
                || marketType == 101) {
            isInstrument = true;
        }
        if (isInstrument) {
            item.average = quote.quote.settle;
        } else {
            // Needs currentQuote and runs only when volume and trade unit are both nonzero, which
            // rules out division by zero.
            if (quote.quote.volume != 0.0 && currentQuote.tradeUnit != 0) {
                // Average = amount * priceRate / volume / tradeUnit. With amount 5000000,
                // priceRate 100, volume 1000 and unit 10, that is 5000000 * 100 / 1000 / 10 =
                // 50000.
                average = (int) (quote.quote.amount * currentQuote.priceRate / quote.quote.volume / currentQuote.tradeUnit);
            }
            // A zero average takes the previous point's average when the list has more than one
            // point, otherwise the point's own price.
            if (average == 0) {
                if (trendData.size() > 1) {
                    item.average = ((TrendPoint) trendData.get(trendData.size() - 1)).average;
                } else {
                    item.average = item.price;
                }
            } else {
                item.average = average;
            }
        }

        // A point earlier than the last one is dropped. One with the same time merges into the
        // last: volume added, price replaced, high, low and average kept. A later time appends a
        // new point; e.g. last 1430 with item 1430 merges and 1431 appends.
        int lastIndex = trendData.size();
        if (lastIndex == 0 || item.time >= ((TrendPoint) trendData.get(trendData.size() - 1)).time) {
            if (lastIndex != 0 && item.time <= ((TrendPoint) trendData.get(trendData.size() - 1)).time) {
                TrendPoint lastPoint = ((TrendPoint) trendData.get(trendData.size() - 1));
                lastPoint.volume += item.volume;
                lastPoint.time = item.time;
                lastPoint.price = item.price;
            } else {
                // New points stop once more than 1500 are held, matching parseTrendData's limit.
                if (lastIndex > 1500) {
                    return;
                }
                trendData.add(item);
            }
        }
    }

    /**
     * 发送挂单
     *
     * @param orderInfo
     */
    @Override
    public final void submitOrder(OrderInfo orderInfo) {
        // The handler is registered before sending, and the returned id goes to slot 5.
        app.tradeConnection.setHandler(handler);
        requestIds[5] = app.tradeConnection.sendOrder(orderInfo.market, orderInfo.code, orderInfo.direction, orderInfo.offsetFlag, orderInfo.quantity, orderInfo.price, orderInfo.priceType, orderInfo.marketName, orderInfo.exchange);
    }

    /**
     * 快速反手
     *
     * @param orderInfo
     */
    @Override
    public final void quickReverse(OrderInfo orderInfo) {
        // Only one quick reverse may be in flight: quickReversePending is set when its first order
        // is sent, and cleared by an error reply, modifyOrder or clearQuickReverse.
        if (quickReversePending) {
            // While an earlier quick reverse is pending only a toast is shown and no order is
            // sent.
            Toast.makeText(XianHuoDetailActivity.this,
                    "之前的快捷反手还未完成，请稍后再操作！",
                    Toast.LENGTH_SHORT).show();
        } else {
            quickReversePending = true;
            app.tradeConnection.setHandler(handler);
            // Sent like submitOrder, but its id goes to slot 11 so that its reply can be told
            // apart.
            requestIds[11] = app.tradeConnection.sendOrder(orderInfo.market, orderInfo.code,
                    orderInfo.direction, orderInfo.offsetFlag, orderInfo.quantity, orderInfo.price,
                    orderInfo.priceType, orderInfo.marketName, orderInfo.exchange);
        }
    }

    /**
     * 修改挂单
     *
     * @param orderInfo
     */
    @Override
    public final void modifyOrder(OrderInfo orderInfo) {
        // 按委托编号查找挂单
        for (int i = 0; i < pushFieldSet.count; i++) {
            // Rows are matched on field 65; the first matching row refreshes orderInfo's date,
            // exchange, market, account, status, fill, price, quantity and code fields.
            pushFieldSet.moveTo(i);
            String wtOrderID = pushFieldSet.getString(65);
            if (!orderInfo.orderId.equals(wtOrderID)) {
                continue;
            }
            // When no row matches, the request goes out with the values orderInfo already holds.
            orderInfo.date = pushFieldSet.getString(160);
            orderInfo.exchange = pushFieldSet.getString(52);
            orderInfo.market = pushFieldSet.getString(54);
            orderInfo.marketName = pushFieldSet.getString(161);
            orderInfo.accountId = pushFieldSet.getString(162);
            orderInfo.status = pushFieldSet.getString(156);
            orderInfo.statusText = pushFieldSet.getString(157);
            orderInfo.filledPrice = pushFieldSet.getString(121);
            orderInfo.filledQuantity = pushFieldSet.getString(122);
            orderInfo.price = pushFieldSet.getString(129);
            orderInfo.quantity = pushFieldSet.getString(130);
            orderInfo.code = pushFieldSet.getString(63);
            break;
        }
        // The handler is registered before sending, and the id goes to slot 12.
        app.tradeConnection.setHandler(handler);
        requestIds[12] = app.tradeConnection.sendModify(orderInfo.orderId, orderInfo.date, orderInfo.exchange, orderInfo.market, orderInfo.marketName,
                orderInfo.accountId, orderInfo.code);
        // Modifying the trade fragment's closeOrder also clears the pending quick-reverse flag.
        if (tradeFragment != null && tradeFragment.closeOrder.orderId.equals(orderInfo.orderId)) {
            quickReversePending = false;
        }
    }

    /**
     * 更新按钮显示
     */
    public final void updateTabStyles() {
        // The current page's tab is always highlighted and enabled.
        for (int i = 0; i < tabViews.length; i++) {
            if (i == currentPage) {
                tabViews[i].setTextColor(ColorPalette.COLOR_CHARCOAL);
                tabViews[i].setBackgroundResource(R.color.xh_f2a523);
                tabViews[i].setEnabled(true);
                tabViews[i].setClickable(true);
            } else {
                // While no quote is loaded the other tabs are greyed and disabled, so they cannot
                // be used to leave the page.
                if (currentQuote == null) {
                    tabViews[i].setEnabled(false);
                    tabViews[i].setClickable(false);
                    tabViews[i].setTextColor(ColorPalette.COLOR_SILVER);
                    tabViews[i].setBackgroundResource(R.color.xh_76777b);
                } else {
                    tabViews[i].setEnabled(true);
                    tabViews[i].setClickable(true);
                    tabViews[i].setTextColor(ColorPalette.COLOR_WHITE_SMOKE);
                    tabViews[i].setBackgroundResource(R.color.xh_2e3139);
                }
            }
        }
    }

    @Override
    public final void requestAccountInfo() {
        // The handler is registered before the account query, whose id goes to slot 3.
        app.tradeConnection.setHandler(handler);
        requestIds[3] = app.tradeConnection.queryAccount();
    }

    /**
     * 请求当日委托
     */
    @Override
    public final void requestTodayOrders() {
        app.tradeConnection.setHandler(handler);
        // Request code 6019 with no argument; unlike orders, no id is kept.
        app.tradeConnection.sendRequest(6019, null);
    }

    @Override
    public final void requestPositions() {
        app.tradeConnection.setHandler(handler);
        // Request code 6013 with no argument, and no id is kept.
        app.tradeConnection.sendRequest(6013, null);
    }

    /**
     * 请求当日成交
     */
    @Override
    public final void queryDeals() {
        app.tradeConnection.setHandler(handler);
        // Request code 6020 with no argument, and no id is kept.
        app.tradeConnection.sendRequest(6020, null);
    }

    @Override
    public final void clearQuickReverse() {
        // Lets a new quick reverse be sent.
        quickReversePending = false;
    }

    /**
     * 显示成交回报，3秒后触发定时任务
     */
    public final void showTradeReport() {
        // The popup is anchored on the back button; if it is already showing only its texts are
        // refreshed.
        showChengjiaoPopup(backButton);
        // Any earlier refresh timer is cancelled first, so only one TradeReportTimeoutTask is
        // pending.
        cancelRefreshTimer();
        refreshTimer = new Timer();
        // Fires once, 3000 ms after the report is shown.
        refreshTimer.schedule(new TradeReportTimeoutTask(this), 3000L);
    }

    @Override
    public void onClick(View v) {
        // The whole switch runs in a try block; any exception is printed and swallowed, so a
        // failing branch leaves the screen as it was.
        try {
            switch (v.getId()) {
                // Dismisses the trade report popup.
                case R.id.cjhb_close: {
                    if (chengjiaoPopup != null) {
                        chengjiaoPopup.dismiss();
                    }
                }
                break;
                // Selects tab 1 on the main tab activity when one is on the stack, then starts
                // MainTabActivity.
                case R.id.btn_bottom_zixuan: {
                    //跳转到自选界面
                    Intent intent = new Intent();
                    MainTabActivity mainTabActivity = ActivityStack.getInstance().getMainTabActivity();
                    if (mainTabActivity != null) {
                        mainTabActivity.setCurrentTab(1);
                    }
                    intent.setClass(XianHuoDetailActivity.this, MainTabActivity.class);
                    startActivity(intent);
                }
                break;
                // The trend fragment is created on first use; the switch slides left and setPage
                // then sends the trend request.
                case R.id.btn_bottom_fenshi: {
                    if (timeShareFragment == null) {
                        timeShareFragment = new TrendFragment(app);
                    }

                    // The fragment switch runs before setPage, so the new page is in place before
                    // its data is requested.
                    switchFragment(currentFragment, timeShareFragment, false);
                    setPage(0);
                }
                break;
                case R.id.btn_bottom_k_line: {
                    if (klineFragment == null) {
                        klineFragment = new KLineFragment(app);
                    }
                    switchFragment(currentFragment, klineFragment, false);
                    setPage(1);
                }
                break;
                // The trade tab first resets app.isPaused. Without a login it opens the login
                // screen with a bottom slide instead of switching pages.
                case R.id.btn_bottom_trade: {
                    app.isPaused = false;
                    if (app.tradeAccount.loggedIn) {
                        if (tradeFragment == null) {
                            tradeFragment = new TradeFragment(app);
                        }
                        switchFragment(currentFragment, tradeFragment, false);
                        setPage(2);
                    } else {
                        Intent loginIntent = new Intent(XianHuoDetailActivity.this, XHTradeLoginActivity.class);
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    }
                }
                break;
                // Selects tab 3 on the main tab activity when one is on the stack, then starts
                // MainTabActivity.
                case R.id.btn_bottom_more: {
                    Intent intent = new Intent();
                    MainTabActivity mainTabActivity = ActivityStack.getInstance().getMainTabActivity();
                    if (mainTabActivity != null) {
                        mainTabActivity.setCurrentTab(3);
                    }
                    intent.setClass(XianHuoDetailActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    break;
                }
                // These three entries only show a toast with their name.
                case R.id.f10: {
                    Toast.makeText(this, "f10", Toast.LENGTH_SHORT).show();
                    break;
                }
                case R.id.chengjiaomingxi: {
                    Toast.makeText(this, "成交明细", Toast.LENGTH_SHORT).show();
                    break;
                }
                case R.id.xinwen: {
                    Toast.makeText(this, "新闻", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Tapping the title shows the trade report popup.
                case R.id.makinfo_middle_tv: {
                    showChengjiaoPopup(backButton);
                    break;
                }
                case R.id.xianhuo_public_head_back: {
                    finish();
                    break;
                }
                // favorited decides the action: true removes the contract from the favourites,
                // false adds it; with no quote neither happens.
                case R.id.xianhuo_public_head_add_cut: {
                    if (favorited) {
                        // 自选股删除
                        if (currentQuote != null) {
                            // The index is found by code, ignoring case, and market id; if no
                            // entry matches, -1 is passed to removeMyStock.
                            int index = -1;
                            int len = app.getMyStocks().size();
                            for (int i = 0; i < len; i++) {
                                if (currentQuote.code.equalsIgnoreCase(((ContractKey) (app.getMyStocks()).get(i)).code)
                                        && currentQuote.marketId == ((ContractKey) (app.getMyStocks()).get(i)).marketId) {
                                    index = i;
                                    break;
                                }
                            }
                            // The flag and the icon switch to the add state right after the
                            // removal call.
                            app.removeMyStock(index);
                            favorited = false;
                            addCutButton.setBackgroundResource(R.drawable.img18_add_small_);
                            Toast.makeText(XianHuoDetailActivity.this, "该自选股已删除！",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // 自选股添加
                        if (currentQuote != null) {
                            ContractKey newCtt = new ContractKey(currentQuote.marketId, currentQuote.code, currentQuote.mainCodeIndex,
                                    currentQuote.name);
                            // addMyStock returns 0 when added, -1 when the contract is already
                            // there and -2 when the list is full; any other value shows nothing.
                            int ret = app.addMyStock(newCtt);
                            if (ret == 0) {
                                favorited = true;
                                addCutButton.setBackgroundResource(R.drawable.img19_cut_small);
                                Toast.makeText(XianHuoDetailActivity.this, "已添加到自选股！",
                                        Toast.LENGTH_LONG).show();
                            } else if (ret == -1) {
                                Toast.makeText(XianHuoDetailActivity.this, "自选股已存在！",
                                        Toast.LENGTH_LONG).show();
                            } else if (ret == -2) {
                                Toast.makeText(XianHuoDetailActivity.this, "自选股超过最大限制！",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
                // Builds a new menu popup on every tap, anchored to the trade nav button.
                case R.id.xianhuo_public_head_trade_right_nav: {
                    View v1 = tradeNavButton;
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View tradeMenuView = inflater.inflate(R.layout.xh_public_head_trade_pop, null);

                    tradeMenuPopup = new PopupWindow(this);

                    tradeMenuPopup.setContentView(tradeMenuView);
                    tradeMenuPopup.setWidth(LayoutParams.WRAP_CONTENT);
                    tradeMenuPopup.setHeight(LayoutParams.WRAP_CONTENT);
                    tradeMenuPopup.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.xh_trade_head_more_menu));
                    tradeMenuPopup.setFocusable(true);
                    int[] location = new int[2];
                    v1.getLocationOnScreen(location);
                    int x = location[0];
                    v1.getLocationOnScreen(location);
                    // y is the button's bottom edge, so the menu opens just below it.
                    int y = location[1] + v1.getHeight();
                    // The popup is focusable and has a background drawable set.
                    tradeMenuPopup.showAtLocation(v1, Gravity.NO_GRAVITY, x, y);

                    billCheckText = (TextView) tradeMenuView.findViewById(R.id.tv_zhangdanchaxun);
                    bankTransferText = (TextView) tradeMenuView.findViewById(R.id.tv_churujin);
                    tradeSettingText = (TextView) tradeMenuView.findViewById(R.id.tv_jiaoyishezhi);
                    logoutText = (TextView) tradeMenuView.findViewById(R.id.tv_tuichuchengxu);

                    billCheckText.setOnClickListener(this);
                    bankTransferText.setOnClickListener(this);
                    tradeSettingText.setOnClickListener(this);
                    logoutText.setOnClickListener(this);
                    // The order-history and deal-history entries have no fields of their own and
                    // are bound straight from the inflated view.
                    tradeMenuView.findViewById(R.id.tv_weituolishi).setOnClickListener(this);
                    tradeMenuView.findViewById(R.id.tv_chengjiaolishi).setOnClickListener(this);
                    break;
                }
                case R.id.tv_weituolishi: {
                    if (tradeMenuPopup != null) {
                        tradeMenuPopup.dismiss();
                    }
                    Intent weituoIntent = new Intent(this, TradeLiShiWTActivity.class);
                    startActivity(weituoIntent);
                    break;
                }
                case R.id.tv_chengjiaolishi: {
                    if (tradeMenuPopup != null) {
                        tradeMenuPopup.dismiss();
                    }
                    Intent chengjiaoIntent = new Intent(this, TradeLiShiCJActivity.class);
                    startActivity(chengjiaoIntent);
                    break;
                }
                case R.id.tv_zhangdanchaxun: {
                    if (tradeMenuPopup != null) {
                        tradeMenuPopup.dismiss();
                    }
                    Intent zhangdanchaxunIntent = new Intent(this, XHBillCheckActivity.class);
                    startActivity(zhangdanchaxunIntent);
                    break;
                }
                case R.id.tv_churujin: {
                    if (tradeMenuPopup != null) {
                        tradeMenuPopup.dismiss();
                    }
                    Intent churujinIntent = new Intent(this, XHBankInOutMoneyActivity.class);
                    startActivity(churujinIntent);
                    break;
                }
                case R.id.tv_jiaoyishezhi: {
                    if (tradeMenuPopup != null) {
                        tradeMenuPopup.dismiss();
                    }
                    Intent jiaoyishezhiIntent = new Intent(this, XHTradeSettingActivity.class);
                    startActivity(jiaoyishezhiIntent);
                    break;
                }
                // Logging out clears the trade fragment's contract, drops the trade handler,
                // reloads markets, closes the trade connection, clears the current stock and
                // resets the account before switching to main tab 4.
                case R.id.tv_tuichuchengxu: {
                    if (tradeFragment != null) {
                        tradeFragment.setSelectedContract((QuoteData) null);
                    }
                    // The trade handler is dropped before the connection is closed.
                    app.setTradeHandler(null);
                    app.reloadMarkets();

                    app.tradeConnection.close();

                    app.setCurrentStock(null);
                    // loggedIn is set false after the reset, so the trade tab and flings lead to
                    // login again.
                    app.tradeAccount.reset();
                    app.tradeAccount.loggedIn = false;

                    Toast.makeText(this, "退出账户", Toast.LENGTH_SHORT).show();

                    if (tradeMenuPopup != null) {
                        tradeMenuPopup.dismiss();
                    }
                    if (chengjiaoPopup != null) {
                        chengjiaoPopup.dismiss();
                    }
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    // Popups and the dialog are dismissed before the main tab activity is started,
                    // so none stays on this screen.
                    Intent intent = new Intent();
                    MainTabActivity mainTabActivity = ActivityStack.getInstance().getMainTabActivity();
                    if (mainTabActivity != null) {
                        mainTabActivity.setCurrentTab(4);
                    }
                    intent.setClass(XianHuoDetailActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the screen on unless auto-lock is enabled; onNewIntent and onResume repeat this.
        if (AppSettings.getInstance().isAutoLockEnabled()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        app = (MyApp) getApplication();

        // Tested before super.onCreate; when no markets are loaded the layout is still built, then
        // every activity is finished and SplashActivity started.
        boolean needRestart = app.marketCount <= 0;
        // Page index comes from the "page" extra.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xh_detail_activity);

        context = this;
        // 界面所需的数据
        stockIndex = getIntent().getIntExtra("STOCKINDEX", 0);// 股票索引
        currentPage = getIntent().getIntExtra("page", 0);// 页面索引

        // Created with this activity as listener; it replaces the static detector held by any
        // earlier instance.
        gestureDetector = new GestureDetector(this, this);

        favorited = false;

        // The list references come from the app, while compressedKline is created fresh for each
        // instance.
        stockList = app.cachedList;
        trendData = app.getPushList();
        klineData = app.getKLineList();
        weekData = app.getWeekKLineList();
        monthData = app.getMonthKLineList();
        mergedKline = app.getMergedKLineList();
        compressedKline = new ArrayList();

        // 13 slots, one for each request kind listed at requestIds.
        requestIds = new int[13];

        pushFieldSet = new FieldSet();
        tradeFieldSet = new FieldSet();
        detailFieldSet = new FieldSet();
        quoteFieldSet = new FieldSet();

        // Runs before the views are looked up; the title is filled later, by refreshTitle in
        // onResume.
        loadQuote();

        detailView = findViewById(R.id.rlayout_detail);
        blackHeadView = findViewById(R.id.rlayout_xh_public_head_black);
        backButton = (ImageView) findViewById(R.id.xianhuo_public_head_back);
        titleText = (TextView) findViewById(R.id.makinfo_middle_tv);
        addCutButton = (ImageView) findViewById(R.id.xianhuo_public_head_add_cut);
        tradeNavButton = (ImageView) findViewById(R.id.xianhuo_public_head_trade_right_nav);

        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        addCutButton.setVisibility(View.VISIBLE);
        tradeNavButton.setVisibility(View.GONE);
        // Starts with the add icon; refreshTitle and setPage later set the right one.
        addCutButton.setBackgroundResource(R.drawable.img18_add_small_);

        backButton.setOnClickListener(this);
        addCutButton.setOnClickListener(this);
        tradeNavButton.setOnClickListener(this);

        zixuanTab = (TextView) findViewById(R.id.btn_bottom_zixuan);
        moreTab = (TextView) findViewById(R.id.btn_bottom_more);

        zixuanTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);

        contentLayout = (FrameLayout) findViewById(R.id.framelayout_xh_detail_activity);
        // Touches on the content frame go to onTouch, which forwards them to the page fragment and
        // the gesture detector.
        contentLayout.setOnTouchListener(this);
        contentLayout.setLongClickable(true);
        contentLayout.setClickable(true);

        {
            fragmentManager = this.getSupportFragmentManager();

            // The "page" extra picks the first fragment, shown without animation; values other
            // than 0, 1 and 2 show no fragment.
            switch (currentPage) {
                case 0:
                    if (timeShareFragment == null) {
                        timeShareFragment = new TrendFragment(app);
                    }
                    showFragment(timeShareFragment);
                    break;
                case 1:
                    if (klineFragment == null) {
                        klineFragment = new KLineFragment(app);
                    }
                    showFragment(klineFragment);
                    break;
                case 2:
                    if (tradeFragment == null) {
                        tradeFragment = new TradeFragment(app);
                    }
                    showFragment(tradeFragment);
                    break;
            }

            // Built in page order so that index matches currentPage.
            tabViews = new TextView[]{(TextView) findViewById(R.id.btn_bottom_fenshi),
                    (TextView) findViewById(R.id.btn_bottom_k_line), (TextView) findViewById(R.id.btn_bottom_trade)};

            // The trade tab is hidden, but flings and a page extra of 2 can still open the trade
            // page when logged in.
            tabViews[2].setVisibility(View.GONE);
            bindTabClicks();
            updateTabStyles();
        }

        // Runs after the layout is built, so the activity finishes only once onCreate has set
        // everything up.
        if (needRestart) {
            ActivityStack.getInstance().finishAll();
            Intent intent1 = new Intent(this, SplashActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // app.cachedList is the list stockList refers to, so it is empty once this has run.
        app.cachedList.clear();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Down events are not consumed here.
        return false;
    }

    /**
     * 水平滑动切换页面，垂直滑动切换合约
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A fling without start or end event is consumed and nothing changes.
        if (e1 == null || e2 == null) {
            return true;
        }

        // Positive x means a rightward swipe and negative y an upward one.
        int xDirection = (int) (e2.getX() - e1.getX());
        int yDirection = (int) (e2.getY() - e1.getY());

        /**
         * 要响应X方向移动必须达到最小响应距离，移动速度也要达到规定大小
         */
        if (Math.abs(xDirection) > swipeMinDistance && Math.abs(velocityX) > Math.abs(velocityY)
                && Math.abs(velocityX) > minFlingSpeed) {

            // Pages change only when a quote is loaded and a stock is selected.
            if (currentQuote == null || selectedStock == null) {
                return false;
            }

            // Horizontal fling routing. Page 0: right goes to trade when logged in, else K-line;
            // left goes to K-line. Page 1: right goes to trend; left to trade when logged in, else
            // trend. Page 2, only when logged in: right goes to K-line, left to trend.
            switch (currentPage) {
                case 0:
                    // While a trend line is selected, horizontal flings do not change the page.
                    if (!timeShareFragment.isTrendLineSelected()) {
                        if (xDirection >= 0) {
                            if (app.tradeAccount.loggedIn) {

                                if (tradeFragment == null) {
                                    tradeFragment = new TradeFragment(app);
                                }

                                switchFragment(currentFragment, tradeFragment, true);
                                setPage(2);
                            } else {
                                if (klineFragment == null) {
                                    klineFragment = new KLineFragment(app);
                                }

                                switchFragment(currentFragment, klineFragment, true);
                                setPage(1);
                            }
                        } else {
                            if (klineFragment == null) {
                                klineFragment = new KLineFragment(app);
                            }

                            switchFragment(currentFragment, klineFragment, false);
                            setPage(1);
                        }
                    }
                    break;
                case 1:
                    // While the chart is expanded, horizontal flings do not change the page.
                    if (!klineFragment.isChartExpanded()) {
                        if (xDirection >= 0) {
                            if (timeShareFragment == null) {
                                timeShareFragment = new TrendFragment(app);
                            }
                            switchFragment(currentFragment, timeShareFragment, true);
                            setPage(0);
                        } else {
                            if (app.tradeAccount.loggedIn) {
                                if (tradeFragment == null) {
                                    tradeFragment = new TradeFragment(app);
                                }

                                switchFragment(currentFragment, tradeFragment, false);
                                setPage(2);
                            } else {
                                if (timeShareFragment == null) {
                                    timeShareFragment = new TrendFragment(app);
                                }
                                switchFragment(currentFragment, timeShareFragment, false);
                                setPage(0);
                            }
                        }
                    }
                    break;
                case 2:
                    // When logged out, flings on the trade page change nothing.
                    if (app.tradeAccount.loggedIn) {
                        if (xDirection >= 0) {
                            if (klineFragment == null) {
                                klineFragment = new KLineFragment(app);
                            }

                            switchFragment(currentFragment, klineFragment, true);
                            setPage(1);
                        } else {
                            if (timeShareFragment == null) {
                                timeShareFragment = new TrendFragment(app);
                            }

                            switchFragment(currentFragment, timeShareFragment, false);
                            setPage(0);
                        }
                    }
                    break;
            }
            /**
             * 检查Y轴移动距离，要满足最小距离，且移动速度大于规定的速度
             */
        } else if (Math.abs(yDirection) > swipeMinDistance && Math.abs(velocityX) < Math.abs(velocityY)
                && Math.abs(velocityY) > minFlingSpeed) {
            // Vertical flings do not change the contract on the trade page.
            if (currentPage == 2) {
                // 交易页面不处理上下滑动事件
                return false;
            }

            // The bounds keep stockIndex inside the list; with 5 stocks, index 4 does not move on
            // an upward fling, nor index 0 on a downward one.
            int count = stockList.size();
            // An upward fling selects the next stock and a downward one the previous; each change
            // reloads the quote, then the page.
            if (yDirection < 0) {
                if (stockIndex >= 0 && stockIndex < count - 1) {
                    stockIndex++;
                    StockEntry stockInfo = (StockEntry) stockList.get(stockIndex);

                    selectedStock = new ContractKey(stockInfo.marketId, stockInfo.code);

                    loadQuote();

                    reloadStock();
                }
            } else {
                if (stockIndex > 0 && stockIndex < count) {
                    stockIndex--;
                    StockEntry stockInfo = (StockEntry) stockList.get(stockIndex);

                    selectedStock = new ContractKey(stockInfo.marketId, stockInfo.code);

                    loadQuote();

                    reloadStock();
                }
            }
        }

        // Returns false even when the fling changed the page or contract.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent me) {

        // Long presses go to the fragment of the visible chart page only.
        if (currentPage == 1 && klineFragment != null) {
            klineFragment.onLongPress(me);
        } else if (currentPage == 0 && timeShareFragment != null) {
            timeShareFragment.onTrendTouch(me);
        }
    }


    /**
     * 从其它页面跳回来或者进行切换
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {

        // Same screen-on rule as onCreate.
        if (AppSettings.getInstance().isAutoLockEnabled()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onNewIntent(intent);

        // stockIndex follows the new intent, but the contract is not reloaded here.
        stockIndex = intent.getIntExtra("STOCKINDEX", 0);
        int requestPage = intent.getIntExtra("page", 0);
        // The requested page is shown with a left slide; page 2 needs a login and otherwise opens
        // the login screen.
        switch (requestPage) {
            case 0:
                if (timeShareFragment == null) {
                    timeShareFragment = new TrendFragment(app);
                }

                switchFragment(currentFragment, timeShareFragment, false);
                setPage(0);
                break;
            case 1:
                if (klineFragment == null) {
                    klineFragment = new KLineFragment(app);
                }

                switchFragment(currentFragment, klineFragment, false);
                setPage(1);
                break;
            case 2:
                if (app.tradeAccount.loggedIn) {
                    if (tradeFragment == null) {
                        tradeFragment = new TradeFragment(app);
                    }

                    switchFragment(currentFragment, tradeFragment, false);
                    setPage(2);
                } else {
                    Intent loginIntent = new Intent(XianHuoDetailActivity.this, XHTradeLoginActivity.class);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        // 移除交易handler，停止定时器
        super.onPause();

        // The trade handler is removed, an empty batch request is sent to the push connection,
        // markets are reloaded, and both timers are cancelled so no timer task runs while paused.
        app.setTradeHandler(null);
        PacketBuilder.sendBatchRequest(app.pushClient, null, 0);

        app.reloadMarkets();

        // 取消刷新定时器
        cancelRefreshTimer();

        // 取消请求的定时器
        cancelRequestTimer();
    }

    @Override
    protected void onResume() {

        if (AppSettings.getInstance().isAutoLockEnabled()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onResume();

        // 根据不同的页面重新发送不同数据
        switch (currentPage) {
            // Each page resends its own request: the trend page its trend query, the K-line page
            // its subscription using the periodType mapping of setPage.
            case 0:// 分时界面
                refreshTitle();
                requestTrendData();
                break;
            case 1:// K线界面
                refreshTitle();
                requestTick = 0;
                switch (klineFragment.periodType) {
                    case 2:
                    case 10:
                    case 11:
                        onIndexChanged(0);
                        break;
                    case 3:
                    case 6:
                        onIndexChanged(1);
                        break;
                    case 4:
                    case 7:
                    case 8:
                        onIndexChanged(2);
                        break;
                    case 5:
                    case 9:
                        onIndexChanged(3);
                        break;
                }
                break;
            case 2:// 交易界面
                // A logged-in trade page gets the handler back; otherwise a non-cancellable dialog
                // leads back through ExitToMainTabListener.
                if (app.tradeAccount.loggedIn) {
                    app.tradeConnection.setHandler(handler);
                } else {
                    new AlertDialogBuilder(XianHuoDetailActivity.this).builder().setTitle("提示").setMessage("交易连接失败，请重新登录！")
                            .setNotCancelable().disableOutsideCancel()
                            .setPositiveButton("确定", new ExitToMainTabListener(XianHuoDetailActivity.this)).show();
                }
                addCutButton.setVisibility(View.GONE);
                tradeNavButton.setVisibility(View.VISIBLE);
                titleText.setText("交易");
                if (tradeFragment != null) {
                    tradeFragment.setSelectedContract(currentQuote);
                    tradeFragment.updateContractPanel(true, 0);
                }
                break;
        }

        // Always runs last, so the push subscription removed in onPause is sent again for the
        // selected stock.
        requestKLineData();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Scrolls count only on the K-line page, where the fragment decides whether they are
        // consumed.
        return currentPage == 1 && klineFragment != null ? klineFragment.onScroll(e1, e2, distanceX, distanceY) : false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // Taps go to the K-line fragment on page 1 and to the trend fragment on page 0; other
        // pages return false.
        return currentPage == 1 && klineFragment != null ? klineFragment.onSingleTapUp(e)
                : currentPage == 0 && timeShareFragment != null ? timeShareFragment.onTrendMove(e) : false;
    }

    /**
     * 将触摸事件分发给当前页面，多点触摸时不进行手势识别
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw events reach the page fragment before gesture handling, including events that
        // touchState later keeps from the detector.
        if (currentPage == 1 && klineFragment != null) {
            klineFragment.handleTouch(event);
        } else if (currentPage == 0 && timeShareFragment != null) {
            timeShareFragment.onTouchAction(event);
        }

        // ACTION_MASK strips the pointer index bits so that secondary pointer events match their
        // action constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchState = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchState = 2;
                break;
        }
        // While two fingers are down, the detector gets no events, so multi-touch does not start
        // flings or scrolls.
        if (touchState != 2) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Touches the views do not consume go to the same static detector.
        return gestureDetector.onTouchEvent(ev);
    }

}
