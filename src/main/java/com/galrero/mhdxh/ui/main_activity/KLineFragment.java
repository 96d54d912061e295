/*
 * K-line chart screen for one quote: a header of price fields above a single KLinePopupView chart
 * hosted in a ViewFlipper, with period radio buttons and a more-menu that choose the chart type.
 * setStockInfo stores the quote and pushes it into the chart and any open detail dialog, while
 * refreshData repaints the header and optionally the chart. Touch input reaches the chart through
 * the public handleTouch, which handles drag and two-finger zoom from raw events, and through the
 * OnGestureListener callbacks for fling, long press, scroll and tap. switchPeriod turns a period
 * code into a chart type and reports an index to the host through IndexCallback.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.KlineMoreAdapter;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.market.tools.ValueFormatter;
import com.galrero.mhdxh.view.AutoScaleTextView;
import com.galrero.mhdxh.view.KLinePopupView;
import com.galrero.mhdxh.widget.OnPeriodSelectedListener;
import com.galrero.mhdxh.widget.PankouDialog;
import com.galrero.mhdxh.widget.PeriodMenuPopup;

/**
 * K线界面View
 *
 */
public final class KLineFragment extends Fragment implements
        GestureDetector.OnGestureListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set by the constructor, then replaced in onCreateView by the host activity's application.
     */
    public MyApp app;
    View pankouView;
    /**
     * Current quote. While it is null, updateTexts leaves the header untouched and the chart is
     * given null.
     */
    QuoteData stockInfo = null;
    private GestureDetector gestureDetector;
    private Activity hostActivity;
    private AutoScaleTextView nowPriceView;
    private AutoScaleTextView buyPriceView;
    private AutoScaleTextView sellPriceView;
    private AutoScaleTextView buyPriceBehindView;
    private AutoScaleTextView sellPriceBehindView;
    private AutoScaleTextView changeView;
    private AutoScaleTextView changePercentView;
    private AutoScaleTextView highView;
    private AutoScaleTextView lowView;
    private AutoScaleTextView volumeView;
    private FrameLayout chartFrame;
    /**
     * Created once and kept when the view is re-created. switchPeriod also creates it if it is
     * still missing.
     */
    private KLinePopupView kLineView;
    private ViewFlipper chartFlipper;
    public RadioGroup periodGroup;
    RadioButton moreButton;
    /**
     * The attached activity, cast in onAttach. The null checks in switchPeriod cover calls made
     * before attach.
     */
    private IndexCallback resultListener;
    private View rootView;

    private PeriodMenuPopup moreMenu;
    /**
     * Last code passed to switchPeriod. onFling zooms only while it is 2, and onCreateView resets
     * it to 2.
     */
    public int periodType = 2;
    /**
     * Parallel arrays: the menu row at index i shows periodLabels[i] and selects periodValues[i],
     * so both arrays must keep the same length and order.
     */
    String[] periodLabels = {"3分钟", "15分钟", "30分钟", "4小时", "一周", "一月"};
    int[] periodValues = {6, 7, 8, 9, 10, 11};

    // 触屏状态: 0 空闲, 1 单指拖动, 2 双指缩放
    int touchState = 0;
    /**
     * Receives picks from the more-menu and forwards them to switchPeriod.
     */
    OnPeriodSelectedListener periodListener = new PeriodSelectListener(this);

    /**
     * Set by KLinePankouClickListener. Once it is set, setStockInfo rebinds every new quote to it.
     */
    PankouDialog tradeDetailDialog;

    double scrollDistance = 0;

    /**
     * Recorded on each ACTION_DOWN in handleTouch.
     */
    float downX = 0, downY = 0;

    PointF firstTouchPoint = new PointF();
    PointF secondTouchPoint = new PointF();

    /**
     * Taking the app directly lets the fragment hold it before it is attached.
     */
    public KLineFragment(MyApp app) {
        super();
        this.app = app;
    }

    // The system re-creates a fragment through this constructor.
    public KLineFragment() {
        this(MyApp.getInstance());
    }

    // 更新标签
    private void updateTexts() {
        // The numeric codes select which quote field ValueFormatter formats. changeView and
        // changePercentView take their color from the same field as nowPriceView, so all three
        // always share one color.
        if (null != stockInfo) {

            nowPriceView.setText(ValueFormatter.formatField(stockInfo, 5));
            nowPriceView.setTextColor(ValueFormatter.getFieldColor(stockInfo, 5));

            changeView.setText(ValueFormatter.formatField(stockInfo, 17));
            changeView.setTextColor(ValueFormatter.getFieldColor(stockInfo, 5));

            changePercentView.setText(ValueFormatter.formatField(stockInfo, 24));
            changePercentView.setTextColor(ValueFormatter.getFieldColor(stockInfo, 5));

            highView.setText(ValueFormatter.formatField(stockInfo, 3));
            lowView.setText(ValueFormatter.formatField(stockInfo, 4));

            buyPriceView.setText(ValueFormatter.formatField(stockInfo, 72));
            sellPriceView.setText(ValueFormatter.formatField(stockInfo, 73));

            buyPriceBehindView.setText(ValueFormatter.formatField(stockInfo, 60));
            sellPriceBehindView.setText(ValueFormatter.formatField(stockInfo, 61));

            volumeView.setText(ValueFormatter.formatField(stockInfo, 6));

        }
    }

    /**
     * Each case makes sure the chart exists, rebinds the current quote, sets a chart type and
     * reports an index to the host. The code maps to chart type and index as follows: 2 gives 1
     * and 0, 3 gives 7 and 1, 4 gives 4 and 2, 5 gives 5 and 3, 6 gives 8 and 1, 7 gives 6 and 2,
     * 8 gives 9 and 2, 9 gives 10 and 3, 10 gives 2 and 0, 11 gives 3 and 0. For example, the
     * more-menu row at position 1 passes 7, so the chart type becomes 6 and the host receives 2.
     * Any code outside 2 to 11 only updates periodType.
     */
    void switchPeriod(int i) {

        periodType = i;

        switch (i) {
            case 2:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);
                kLineView.setChartType(1);
                if (null != resultListener) {
                    resultListener.onIndexChanged(0);
                }

                break;
            case 3:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);
                kLineView.setChartType(7);
                if (null != resultListener) {
                    resultListener.onIndexChanged(1);
                }


                break;
            case 4:

                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);
                kLineView.setChartType(4);
                if (null != resultListener) {
                    resultListener.onIndexChanged(2);
                }
                break;
            case 5:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);
                kLineView.setChartType(5);

                if (null != resultListener) {
                    resultListener.onIndexChanged(3);
                }

                break;
            case 6:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);

                kLineView.setChartType(8);

                if (null != resultListener) {
                    resultListener.onIndexChanged(1);
                }

                break;
            case 7:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);

                kLineView.setChartType(6);

                if (null != resultListener) {
                    resultListener.onIndexChanged(2);
                }

                break;
            case 8:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);

                kLineView.setChartType(9);

                if (null != resultListener) {
                    resultListener.onIndexChanged(2);
                }

                break;
            case 9:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);

                kLineView.setChartType(10);

                if (null != resultListener) {
                    resultListener.onIndexChanged(3);
                }

                break;
            case 10:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);

                kLineView.setChartType(2);

                if (null != resultListener) {
                    resultListener.onIndexChanged(0);
                }

                break;
            case 11:
                if (null == kLineView) {
                    kLineView = new KLinePopupView(getActivity());
                }
                kLineView.setStock(stockInfo);

                kLineView.setChartType(3);

                if (null != resultListener) {
                    resultListener.onIndexChanged(0);
                }

                break;
        }

    }

    /**
     * 获取图形类型
     *
     * @return 图形类型，无K线视图时为1
     */
    public final int getChartType() {
        // Falls back to 1, the type onCreateView first gives a new chart, while no chart exists.
        int type = 1;
        if (null != kLineView) {
            type = kLineView.getChartType();
        }
        return type;
    }

    /**
     * 获取K线是否展开显示
     *
     * @return true 展开 / false 未展开
     */
    public final boolean isChartExpanded() {
        boolean expanded = false;
        if (null != kLineView) {
            // popupShown also decides whether drags move the chart in handleTouch and onScroll.
            expanded = kLineView.popupShown;
        }
        return expanded;
    }

    /**
     * 重新加载图表
     */
    public final void reloadChart() {
        if (null != kLineView) {
            kLineView.reset();
        }
    }

    /**
     * create view
     */
    @SuppressWarnings("deprecation")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xh_kline_fragment, container, false);
        periodType = 2;
        // hostActivity is set in onAttach, so onAttach must run before this line.
        app = (MyApp) hostActivity.getApplication();
        // The one-argument GestureDetector constructor is deprecated, which is why the warning is
        // suppressed above.
        gestureDetector = new GestureDetector(this);

        buyPriceView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_buyjia);
        sellPriceView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_selljia);


        buyPriceBehindView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_buyjia_behind);
        sellPriceBehindView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_selljia_behind);

        highView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_zuigao_zhi);

        lowView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_zuidi_zhi);

        volumeView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_chengjiaoliang_zhi);

        nowPriceView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_now_price);

        changeView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_zd);

        changePercentView = (AutoScaleTextView) rootView.findViewById(R.id.tv_detail_zdf);


        pankouView = rootView.findViewById(R.id.tv_detail_pankou);
        pankouView.setOnClickListener(new KLinePankouClickListener(this));


        // Fills the header at once when a quote was set before the view existed.
        updateTexts();

        // The chart is built only once. Later view creations reuse it with whatever stock and type
        // it already has, taking it out of the previous view's flipper.
        if (null == kLineView) {
            kLineView = new KLinePopupView(getActivity());
            kLineView.setTechType(1);
            kLineView.setChartType(1);
            kLineView.setStock(stockInfo);
            kLineView.reset();
        }

        chartFrame = (FrameLayout) rootView.findViewById(R.id.xh_kline_framelayout);
        chartFlipper = (ViewFlipper) rootView.findViewById(R.id.xh_kline_flipper);
        // A View may have only one parent, so addView would throw IllegalStateException while the
        // reused chart still sits in the flipper of an earlier view.
        if (kLineView.getParent() != null) {
            ((ViewGroup) kLineView.getParent()).removeView(kLineView);
        }
        chartFlipper.addView(kLineView);

        periodGroup = (RadioGroup) rootView.findViewById(R.id.kline_radiogroup);

        moreButton = (RadioButton) rootView.findViewById(R.id.kline_rg_more);
        // The more button opens its menu through onClick, and the group's checked-change listener
        // handles the four fixed periods.
        moreButton.setOnClickListener(this);
        periodGroup.setOnCheckedChangeListener(this);

        return rootView;
    }

    @Override
    public final void onAttach(Activity activity) {
        // Kept so that onCreateView can later read the application from it.
        hostActivity = activity;

        super.onAttach(activity);
        // The host must implement IndexCallback, otherwise attaching fails with
        // ClassCastException.
        try {
            resultListener = (IndexCallback) activity;

        } catch (ClassCastException e) {

            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    /**
     * Process motion event
     *
     * @param event motion event
     */

    public final void handleTouch(MotionEvent event) {

        // The chart receives the frame's current top on every event, so any layout shift between
        // events is picked up.
        kLineView.setKLineTop(chartFrame.getTop());
        // Masking removes the pointer-index bits, so the down and up of a second finger match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchState = 2;
                // The spacing at the moment the second finger lands becomes the zoom baseline. For
                // example, a 150 px baseline followed by a move to 210 px calls zoom(60).
                baseSpacing = getFingerSpacing(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture and commits the zoom, even when another
                // finger is still down.
                touchState = 0;
                kLineView.commitZoom();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 2)
                {
                    float tmpSpacing = getFingerSpacing(event);
                    // Each move measures against the baseline, not the previous move, so every
                    // call carries the total change so far.
                    kLineView.zoom(tmpSpacing - baseSpacing);
                } else {
                    kLineView.setKLineTop(chartFrame.getTop());
                    // A single-finger drag moves the chart only while its popup is shown.
                    if (kLineView.popupShown) {
                        kLineView.onTouchMove(event);

                    }
                }
                break;
        }

    }

    /**
     * hook onClick event in this class
     */

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.kline_rg_more:

                // Every tap builds a fresh popup and adapter over periodLabels. The chosen row
                // comes back through periodListener.
                moreMenu = new PeriodMenuPopup(getActivity(), moreButton);

                KlineMoreAdapter moreAdapter = new KlineMoreAdapter(getActivity(), periodLabels);

                moreMenu.setAdapter(moreAdapter);

                moreMenu.setOnPeriodSelectedListener(periodListener);


                break;
        }

    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.kline_rg_rixian:

                // Checking a fixed period puts back the more button's default label, replacing any
                // label set from the menu.
                moreButton.setText("更多");
                switchPeriod(2);
                break;
            case R.id.kline_rg_one_minute:
                moreButton.setText("更多");
                switchPeriod(3);
                break;
            case R.id.kline_rg_five_minute:
                moreButton.setText("更多");
                switchPeriod(4);
                break;
            case R.id.kline_rg_one_hour:
                moreButton.setText("更多");
                switchPeriod(5);
                break;
        }

    }

    /**
     * Starts at 1 and is replaced on each ACTION_POINTER_DOWN.
     */
    private float baseSpacing = 1;

    /**
     * Euclidean distance between pointers 0 and 1. For example, offsets of 30 and 40 give 50.
     */
    private static float getFingerSpacing(MotionEvent event) {
        float result = 0;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            result = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            // If a pointer cannot be read, the exception is printed and the spacing stays 0.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * set stock info
     */
    public final void setStockInfo(QuoteData data) {
        // The quote is stored even when there is no chart or dialog, so both pick it up when they
        // are created.
        stockInfo = data;

        if (null != kLineView) {
            kLineView.setStock(stockInfo);
        }

        if (null != tradeDetailDialog) {
            tradeDetailDialog.bindQuote(stockInfo);
        }
    }

    /**
     * refresh kline data
     */
    public final void refreshData(boolean isKLine) {
        // The header is always refreshed. The chart redraws only when isKLine is true and the
        // chart exists.
        updateTexts();

        if (null != kLineView) {
            if (isKLine == true) {
                kLineView.refresh();
            }
        }
    }

    // GestureDetector.OnGestureListener

    @Override
    public final boolean onDown(MotionEvent event) {

        // Returning false marks the down event as not consumed.
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        kLineView.setKLineTop(chartFrame.getTop());

        // Start Y minus end Y, which is positive for an upward fling. It zooms the chart only at
        // period code 2.
        float dy = e1.getY() - e2.getY();

        if (periodType == 2) {
            kLineView.zoom(dy);
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        kLineView.setKLineTop(chartFrame.getTop());
        // Long presses go to the chart with the frame top already updated.
        kLineView.onLongPressLine(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {

        kLineView.setKLineTop(chartFrame.getTop());
        if (kLineView.popupShown) {
            // Only horizontal movement is passed on, but while the popup is shown even a purely
            // vertical scroll returns true.
            if (distanceX > 0 || distanceX < 0) {

                kLineView.onTouchMove(e2);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        kLineView.setKLineTop(chartFrame.getTop());
        // A single tap goes to the chart's onTouchLine after the frame top is refreshed.
        kLineView.onTouchLine(e);

        return false;
    }

}
