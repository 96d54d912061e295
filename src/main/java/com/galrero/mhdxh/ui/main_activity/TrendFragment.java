/*
 * Shows the time-share chart for one quote together with its latest price, change, change percent,
 * high, low, volume and buy and sell price texts, plus a pankou view that opens an order-book
 * dialog. The host hands in the quote with setQuote and then calls refreshTrend, which rewrites
 * the texts, gives the quote to the TrendView and rebinds an open PankouDialog. onCreateView
 * inflates the layout and adds a fresh TrendView to the flipper; until then the chart is null.
 * Touch input from the host reaches the chart through onTrendTouch, onTrendMove and onTouchAction,
 * the last keeping a one-finger or multi-touch state in touchState.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.view.AutoScaleTextView;
import com.galrero.mhdxh.view.TrendView;
import com.galrero.mhdxh.widget.PankouDialog;

import java.util.ArrayList;

public final class TrendFragment extends Fragment implements View.OnClickListener {
    private FrameLayout trendContainer;
    public ViewFlipper flipper;
    private Activity activity;
    private View rootView;
    /**
     * Set from app.getPushList in onCreateView.
     */
    private ArrayList ticks;

    private TrendView trendView;

    private AutoScaleTextView buyPriceText, sellPriceText, buyPriceBehindText,
                              sellPriceBehindText, changeText, changePercentText,
                              highText, lowText, volumeText, nowPriceText;

    /**
     * Null until setQuote; while null, updateTexts leaves the texts as inflated.
     */
    QuoteData quote = null;
    /**
     * Holds one of the TOUCH_STATE_* values.
     */
    int touchState = TOUCH_STATE_UP;
    View pankouView;
    /**
     * Null until the pankou view is first clicked; after that, refreshTrend keeps rebinding it to
     * the current quote.
     */
    PankouDialog orderDialog;

    /**
     * The app reference is kept for the getPushList call in onCreateView.
     */
    public TrendFragment(MyApp app) {
        this.app = app;
    }

    // The system re-creates a fragment through this constructor.
    public TrendFragment() {
        this(MyApp.getInstance());
    }

    public MyApp app;

    /**
     * The numbers are field indices understood by ValueFormatter. With a non-null quote, the text
     * views must already be looked up in onCreateView, or the first setText throws a
     * NullPointerException.
     */
    private void updateTexts() {
        if (quote != null) {
            // Change and change percent take their colour from field 5, the same as the latest
            // price, so all three always share one colour.
            nowPriceText.setText(ValueFormatter.formatField(quote, 5));
            nowPriceText.setTextColor(ValueFormatter.getFieldColor(quote, 5));
            
            changeText.setText(ValueFormatter.formatField(quote, 17));
            changeText.setTextColor(ValueFormatter.getFieldColor(quote, 5));
            changePercentText.setText(ValueFormatter.formatField(quote, 24));
            changePercentText.setTextColor(ValueFormatter.getFieldColor(quote, 5));
            
            highText.setText(ValueFormatter.formatField(quote, 3));
            
            lowText.setText(ValueFormatter.formatField(quote, 4));
            
            buyPriceText.setText(ValueFormatter.formatField(quote, 72));
            sellPriceText.setText(ValueFormatter.formatField(quote, 73));
            
            buyPriceBehindText.setText(ValueFormatter.formatField(quote, 60));
            sellPriceBehindText.setText(ValueFormatter.formatField(quote, 61));
            
            volumeText.setText(ValueFormatter.formatField(quote, 6));
        }
    }

    // Opens the order-book dialog for the current quote
    final void showPankouDialog() {
        // A new dialog is built on every call and replaces the field, so only the most recent one
        // is rebound by refreshTrend.
        orderDialog = new PankouDialog(getActivity()).createDialog();
        orderDialog.bindQuote(quote);
        orderDialog.setNotCancelable().setCloseOnOutsideTouch();
        orderDialog.dialog.show();
    }

    public final boolean isTrendLineSelected() {
        // False until onCreateView has created the chart.
        return trendView != null ? trendView.trendLineSelected : false;
    }

    /**
     * The chart and the dialog are each skipped while null, so before onCreateView and before any
     * dialog exists only the text step runs.
     */
    public final void refreshTrend() {
        updateTexts();

        if (trendView != null) {
            trendView.setQuote(quote);
            trendView.refresh();
        }
        
        if (orderDialog != null) {
            orderDialog.bindQuote(quote);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xh_trend_fragment, container, false);
        ticks = app.getPushList();

        // 四个价格控件
        buyPriceText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_buyjia);
        sellPriceText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_selljia);
        buyPriceBehindText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_buyjia_behind);
        sellPriceBehindText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_selljia_behind);

        // 最高、最低、成交量
        highText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_zuigao_zhi);
        lowText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_zuidi_zhi);
        volumeText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_chengjiaoliang_zhi);

        // 最新价 涨跌 幅度
        nowPriceText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_now_price);
        changeText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_zd);
        changePercentText = (AutoScaleTextView)rootView.findViewById(R.id.tv_detail_zdf);
        
        // 点击盘口
        pankouView = rootView.findViewById(R.id.tv_detail_pankou);
        // The listener opens the dialog only when the clicked view is this pankou view.
        pankouView.setOnClickListener(new TrendPankouClickListener(this));

        // Fills the texts from any quote that was set before the view existed.
        updateTexts();

        // A new chart is made on each onCreateView, so a re-created view replaces the old chart
        // reference.
        trendView = new TrendView(getActivity());
        trendView.setQuote(quote);
        trendContainer = (FrameLayout)rootView.findViewById(R.id.xh_thread_framelayout);
        flipper = (ViewFlipper)rootView.findViewById(R.id.xh_thread_flipper);
        flipper.addView(trendView);

        return rootView;
    }

    @Override
    public final void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Does nothing while the chart is null, so it may run before onCreateView.
     */
    public final void onTrendTouch(MotionEvent motionEvent) {
        if (trendView != null) {
            // The container's current top is handed to the chart before every event, so a layout
            // change between events is picked up.
            trendView.setTrendLineTop(trendContainer.getTop());
            trendView.handleTouch(motionEvent);
        }
    }

    @Override
    public final void onStop() {
       super.onStop();
    }

    /**
     * Only stores the quote; nothing is redrawn until refreshTrend.
     */
    public final void setQuote(QuoteData data) {
        this.quote = data;
    }

    /**
     * Needs onCreateView to have run first, because trendView and trendContainer are used without
     * a check. Always returns false, leaving the event unconsumed.
     */
    public final boolean onTrendMove(MotionEvent motionEvent) {
        trendView.setTrendLineTop(trendContainer.getTop());
        trendView.handleMove(motionEvent);
        return false;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    /**
     * Needs onCreateView to have run first. ACTION_MASK drops the pointer index, so a second
     * finger arrives as ACTION_POINTER_DOWN and switches to multi-touch.
     */
    public final void onTouchAction(MotionEvent event) {
        trendView.setTrendLineTop(trendContainer.getTop());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_DOWN;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchState = TOUCH_STATE_MULTI_TOUCH;
                break;
            case MotionEvent.ACTION_MOVE:
                // During multi-touch, moves are ignored; with one finger, the trend line moves
                // only while it is selected.
                if (touchState == TOUCH_STATE_MULTI_TOUCH) {
                    
                } else {
                    trendView.setTrendLineTop(trendContainer.getTop());
                    if (trendView.trendLineSelected){
                        trendView.moveTrendLine(event);
                    }
                }

                break;
            // Lifting any finger, first or second, ends multi-touch, so later moves of the
            // remaining finger can move a selected line again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchState = TOUCH_STATE_UP;
                
                break;
        }
    }

    /**
     * Values of touchState: 0 no finger down, 1 one finger down, 2 multi-touch.
     */
    public static final int TOUCH_STATE_UP = 0;
    public static final int TOUCH_STATE_DOWN = 1;
    public static final int TOUCH_STATE_MULTI_TOUCH = 2;

}
