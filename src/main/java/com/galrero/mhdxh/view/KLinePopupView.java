/*
 * Shows a candlestick chart sized to the screen width, with an info popup for one selected bar
 * that gives its open, high, low and close, change, volume, open interest and time. The touch
 * handlers (onTouchLine, onLongPressLine, onTouchMove) work out which half of the chart and which
 * region was hit. They then set selectedIndex through chartView.indexAt and call updatePopup, or
 * hide the popup. The chart view reads and changes this object's fields through its parent
 * reference. chartType decides which list in the application object dataList points to. setStock
 * must be called before any popup can appear. zoom scales the bar width from defaultBarWidth, and
 * commitZoom keeps the result.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.KLineItem;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.ValueFormatter;

import java.util.ArrayList;

public class KLinePopupView extends FrameLayout {

	public static final String TAG = KLinePopupView.class.getSimpleName();
	/**
	 * Set to true when updatePopup shows the popup, and cleared only by hidePopup. refresh uses it
	 * to decide whether to redraw the popup.
	 */
	public boolean popupShown;
	QuoteData stock;
	private Context context;
	/**
	 * Subtracted from each touch y, so hit tests run against chart coordinates. It is set through
	 * setKLineTop.
	 */
	private int klineTop;
	DisplayMetrics metrics;
	private MyApp app;

	// popupview with klineview
	private KLineView chartView;
	private View popupView;
	/**
	 * 1 is the default and matches the list loaded in the constructor. It also selects the
	 * last-bar change text in updatePopup.
	 */
	int chartType = 1;
	/**
	 * Taps on the sub chart cycle it through 1 to 6, wrapping from 7 back to 1.
	 */
	int techType = 1;
	/**
	 * Plain taps on the plot step it 10 to 11, then 11 to 12, which resets it to 10.
	 */
	int barCount = 10;
	/**
	 * Width of the popup, used to push it against the right edge of the chart.
	 */
	private int popupWidth = 0;
	private int touchSide = 0; // 1: right half touched, 2: left half touched
	/**
	 * Index into dataList. A value below zero or at or past the list size makes updatePopup hide
	 * the popup.
	 */
	int selectedIndex;
	private boolean loaded = true;

	/**
	 * Raw list whose elements are cast to KLineItem wherever they are read.
	 */
	ArrayList dataList;

	/**
	 * Loads the list for chartType 1, then builds one horizontal row that holds the chart view,
	 * which gets this object as its parent.
	 */
	public KLinePopupView(Context contextSrc) {
		super(contextSrc);
		context = contextSrc;
		loaded = true;

		app = (MyApp) context.getApplicationContext();

		metrics = ValueFormatter.getDisplayMetrics(context);

		// get data
		if (loaded) {
			// The K-line list matches the default chartType 1. setChartType swaps the list
			// later.
			dataList = app.getKLineList();
		}

		// calc popup info width
		popupWidth = (int) context.getResources().getDimension(
				R.dimen.popupinfo_width);

		FrameLayout fullLayout = new FrameLayout(context);

		LinearLayout chartLayout = new LinearLayout(context);
		chartLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The height of -1 is MATCH_PARENT, and the width is the full screen width in pixels.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				metrics.widthPixels, -1);

		// the candlestick chart
		chartView = new KLineView(this, context);
		chartLayout.addView(chartView, layoutParams);

		fullLayout.addView(chartLayout);
		// add the full layout into the view group
		addView(fullLayout);
	}

	/**
	 * Inflates the popup only when none exists, and places it at that moment. A popup that is
	 * already shown keeps its position, so callers remove it first whenever the touch side
	 * changes. Every colour compares a value with the close of the bar before. The first bar is
	 * compared with itself, so its change is computed from equal closes.
	 */
	private void updatePopup() {
		if (selectedIndex < 0 || selectedIndex >= dataList.size())
		{
			hidePopup();
		} else if (stock == null) {
			hidePopup();
		} else {
			if (popupView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupView = inflater.inflate(R.layout.pop_klineinfo, null);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
				// bottom stays 0, and the popup's vertical position comes only from the chart's
				// line top.
				int left = 0, top = 0, bottom = 0;
				top = chartView.getLineTop();
				int halfWidth = chartView.getClientHalfWidth();
				// a touch on the left half puts the popup on the right side
				if (touchSide == 2) {
					// For example, a halfWidth of 540 and a popupWidth of 300 give a left margin
					// of 780, so the popup ends at the chart's right edge.
					left = halfWidth * 2 - popupWidth;
				} else {
					left = 0;
				}

				layoutParams.setMargins(left, top, 0, bottom);
				addView(popupView, layoutParams);

			}
			popupShown = true;
			{
				KLineItem info = (KLineItem) dataList.get(selectedIndex);
				if (info != null) {
					KLineItem prevInfo;
					if (selectedIndex > 0) {
						prevInfo = (KLineItem) dataList.get(selectedIndex - 1);
					} else {
						prevInfo = info;
					}
					String strText = "";

					strText = ValueFormatter.formatDecimal(info.open, stock.priceDecimal,
							stock.priceRate);
					TextView text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field0);
					text1.setTextColor(ValueFormatter.compareColor(info.open,
							prevInfo.close));
					text1.setText(strText);

					strText = ValueFormatter.formatDecimal(info.high, stock.priceDecimal,
							stock.priceRate);
							text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field1);
					text1.setTextColor(ValueFormatter.compareColor(info.high,
							prevInfo.close));
					text1.setText(strText);

					strText = ValueFormatter.formatDecimal(info.low, stock.priceDecimal,
							stock.priceRate);
							text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field2);
					text1.setTextColor(ValueFormatter.compareColor(info.low,
							prevInfo.close));
					text1.setText(strText);

					strText = ValueFormatter.formatDecimal(info.close, stock.priceDecimal,
							stock.priceRate);
							text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field3);
					text1.setTextColor(ValueFormatter.compareColor(info.close,
							prevInfo.close));
					text1.setText(strText);

					// The newest bar of the default list shows field 24 of the live quote instead
					// of a change computed from the list.
					if (chartType == 1 && selectedIndex == dataList.size() - 1) {
						strText =  ValueFormatter.formatField(stock, 24);
					} else {
						strText = ValueFormatter.formatPercent(info.close
								- prevInfo.close, prevInfo.close, 1);
					}
					
							text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field4);
					text1.setTextColor(ValueFormatter.compareColor(info.close,
							prevInfo.close));
					text1.setText(strText);

					// volume
					strText = ValueFormatter.formatLong(info.volume,
							stock.tradeUnit, 1, false);
					
						text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field5);
					// Text that begins with "--" is shown in white, and any other text in yellow.
					text1.setTextColor(strText.startsWith("--") ? Color.WHITE
							: 0xffeeec81);
					text1.setText(strText);

					// carry the last positive value forward, for the popup only
					double openInterest = info.openInterest;
					// The scan walks back toward index 0 and stops at the first positive value.
					// For example, if bar 5 and bar 4 have 0 and bar 3 has 1200, the popup shows
					// 1200. If no earlier bar is positive, the bar's own value is kept.
					if (openInterest <= 0 && selectedIndex > 0) {
						for (int i = selectedIndex - 1; i >= 0; i--) {
							if (((KLineItem) dataList.get(i)).openInterest > 0) {
								openInterest = ((KLineItem) dataList.get(i)).openInterest;
								break;
							}
						}
					}

					// The cast to long drops any fractional part before formatting.
					strText = ValueFormatter.formatScaled((long) openInterest,
							stock.tradeUnit, 1);
							text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field7);
					text1.setTextColor(strText.startsWith("--") ? Color.WHITE
							: 0xffeeec81);
					text1.setText(strText);

					String time;
					// Types 1 to 3 show the whole date string. Other types keep its last 4
					// characters and add the time divided by 100, so a time of 93000 is formatted
					// from 930.
					if (chartType == 1
							|| chartType == 2
							|| chartType == 3) {
						time = DataUtils
								.toDecimalString(((KLineItem) dataList
										.get(selectedIndex)).date);
					} else {
						time = DataUtils
								.toDecimalString(((KLineItem) dataList
										.get(selectedIndex)).date);
						if (time.length() >= 4) {
							time = time.substring(time.length() - 4,
									time.length());
						}
						time += " "
								+ DataUtils
										.formatTime(((KLineItem) dataList
												.get(selectedIndex)).time / 100);
					}
					
					text1 = (TextView) popupView
							.findViewById(R.id.kline_popinfo_field11);
					text1.setTextColor(Color.WHITE);
					text1.setText(time);
					
					// hide the turnover, settlement price and turnover rate rows
					View cjelayout = popupView.findViewById(R.id.layout_gzqh_cje);
					View jsjLayout = popupView.findViewById(R.id.layout_gzqh_jsj);
					View hsllayout = popupView.findViewById(R.id.layout_hsl);
					cjelayout.setVisibility(View.GONE);
					jsjLayout.setVisibility(View.GONE);
					hsllayout.setVisibility(View.GONE);
					
				}
			}
		}
	}

	/**
	 * Does nothing when no popup exists. popupShown is reset only on this path.
	 */
	private void hidePopup() {
		if (popupView != null) {
			removeView(popupView);
			popupView = null;
			popupShown = false;
		}
	}

	/**
	 * Returns the value before the increment, and callers ignore it. They wrap the new value, so 6
	 * becomes 7 and is then reset to 1.
	 */
	private static int nextTechType(KLinePopupView kLinePopupView) {
		return kLinePopupView.techType++;
	}

	/**
	 * Sets startIndex back to -1, sets both bar widths to 15 and sets the selection to the first
	 * bar. It then reloads the chart's data and hides the popup.
	 */
	public final void reset()
	{
		chartView.startIndex = -1;
		chartView.barWidth = chartView.defaultBarWidth = 15;
		chartView.parent.selectedIndex = 0;
		chartView.initData();
		hidePopup();
	}

	/**
	 * The cast is applied before the division, so the result is integer division. With a
	 * defaultBarWidth of 15 and a unitWidth of 10, a delta of 120 gives 27, clamped to 25, and a
	 * delta of -200 gives -5, raised to 1. Setting ready makes the next up or long-press only
	 * clear the flag instead of acting as a tap.
	 */
	public final void zoom(float deltaZoom) {
		KLineView view = chartView;
		view.parent.hidePopup();
		view.ready = true;
		if (deltaZoom > 0)
		{
			view.barWidth = view.defaultBarWidth + (int) (deltaZoom)
					/ view.unitWidth;
			if (view.barWidth > 25) {
				view.barWidth = 25;
			}
		} else
		{
			view.barWidth = view.defaultBarWidth + (int) (deltaZoom)
					/ view.unitWidth;
			if (view.barWidth <= 0) {
				view.barWidth = 1;
			}
		}

		view.getShowNum();
		view.invalidate();
	}

	/**
	 * Types 2 and 3, and 6, 8, 9, 10, pick their own lists. Any other value uses the K-line list.
	 * Nothing is redrawn here.
	 */
	public final void setChartType(int type) {
		// selectedIndex is not reset here. If it falls outside the new list, updatePopup hides the
		// popup.
		chartType = type;
		if (chartType == 2) {
			dataList = app.getWeekKLineList();
		} else if (chartType == 3) {
			dataList = app.getMonthKLineList();
		} else {
			if (chartType == 8
					|| chartType == 6
					|| chartType == 9
					|| chartType == 10) {
				dataList = app.getMergedKLineList();
			} else {
				dataList = app.getKLineList();
			}

		}
	}

	/**
	 * Acts only on ACTION_UP. A tap on the plot or the sub chart closes an open popup, and
	 * otherwise cycles barCount or techType. A tap anywhere else hides the popup.
	 */
	public final void onTouchLine(MotionEvent event) {
		KLineView view = chartView;

		int x = (int) event.getX();
		int y = (int) event.getY() - view.parent.klineTop;

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (view.ready) {
				view.ready = false;
			} else {
				int oldTouchSide = view.parent.touchSide;

				// Half of the client width splits the sides, and an x equal to the midpoint counts
				// as the left half.
				if (x <= (view.clientRect.right - view.clientRect.left) / 2) {
					view.parent.touchSide = 2;
				} else {
					view.parent.touchSide = 1;
				}

				// All bounds are strict, so a touch exactly on a plot edge falls through to the
				// later branches.
				if (x > view.plotLeft && x < view.plotRight && y > view.plotTop
						&& y < view.plotBottom) // 选中柱状线
				{
					if (view.parent.popupShown) {
						view.parent.hidePopup();
					} else {
						++view.parent.barCount;
						if (view.parent.barCount > 11)
							view.parent.barCount = 10;
					}

					view.invalidate();

				} else if (x > view.plotLeft && x < view.plotRight
						&& y > view.subTop && y < view.subBottom) // 点中副图,切换技术指标
				{
					if (view.parent.popupShown)
						view.parent.hidePopup();
					else {
						nextTechType(view.parent);

						if (view.parent.techType > 6) {
							view.parent.techType = 1;
						}
					}

					view.invalidate();

				} else {
					view.parent.hidePopup();
					view.invalidate();
				}
			}
		}
	}

	/**
	 * A null stock makes updatePopup hide the popup instead of showing it.
	 */
	public final void setStock(QuoteData stock) {
		this.stock = stock;
	}

	/**
	 * Selects the bar under the finger and shows its popup. If the side changed, the popup is
	 * removed first so it is recreated on the other side.
	 */
	public final void onLongPressLine(MotionEvent event) {
		KLineView view = chartView;

		int x = (int) event.getX();
		int y = (int) event.getY() - view.parent.klineTop;
		if (view.ready) {
			view.ready = false;
		} else {
			int oldTouchSide = view.parent.touchSide;

			if (x <= (view.clientRect.right - view.clientRect.left) / 2) {
				view.parent.touchSide = 2;
			} else {
				view.parent.touchSide = 1;
			}

			if (x > view.plotLeft && x < view.plotRight && y > view.plotTop
					&& y < view.plotBottom) // 选中柱状线
			{
				view.parent.selectedIndex = view.indexAt(x);

				if (oldTouchSide != view.parent.touchSide) {
					view.parent.hidePopup();
				}

				view.parent.updatePopup();
				view.invalidate();

			} else if (x > view.plotLeft && x < view.plotRight
					&& y > view.subTop && y < view.subBottom) // 点中副图,切换技术指标
			{
				// Unlike the tap path, a long press here cycles techType even while a popup is
				// shown.
				nextTechType(view.parent);

				if (view.parent.techType > 6) {
					view.parent.techType = 1;
				}

				view.invalidate();

			} else {
				view.parent.hidePopup();
				view.invalidate();
			}
		}
	}

	/**
	 * zoom always starts from defaultBarWidth, so storing the current width here makes the next
	 * gesture's delta apply to the width reached now.
	 */
	public final void commitZoom() {
		KLineView view = chartView;

		view.defaultBarWidth = view.barWidth;
		view.ready = false;
	}

	/**
	 * Tracks the finger during ACTION_MOVE to move the selection. The popup is hidden when the
	 * finger leaves the chart.
	 */
	public final void onTouchMove(MotionEvent event) {
		KLineView view = chartView;

		int x = (int) event.getX();
		int y = (int) event.getY() - view.parent.klineTop;

		int midX = (view.plotLeft + view.plotRight) / 2;
		int index = view.parent.selectedIndex;
		int left = view.plotLeft + view.barPadding;

		// center of the currently selected bar
		int barLocation = (index - view.startIndex) * (view.barWidth + view.barPadding)
				+ left + view.barWidth / 2;

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int oldTouchSide = view.parent.touchSide;

			if (x <= (view.clientRect.right - view.clientRect.left) / 2) {
				view.parent.touchSide = 2;
			} else {
				view.parent.touchSide = 1;
			}

			// The vertical range runs from the plot top to the sub chart bottom. The horizontal
			// range uses the view's left and right instead of the plot bounds.
			if (x > view.left && x < view.right && y > view.plotTop && y < view.subBottom) // 画十字线
			{
				view.parent.selectedIndex = view.indexAt(x);

				// The popup is removed when the old bar center and the finger lie on opposite
				// sides of the plot's midline, so the next updatePopup places a fresh popup.
				if ((barLocation < midX && x >= midX)
						|| (barLocation >= midX && x < midX)) {
					view.parent.hidePopup();
				}

				if (oldTouchSide != view.parent.touchSide) {
					view.parent.hidePopup();
				}

				view.parent.updatePopup();
				view.invalidate();

			} else {
				view.parent.hidePopup();
				view.invalidate();
			}
		}
	}

	/**
	 * Reloads and redraws the chart, then redraws the popup for the same index against the current
	 * data if it is showing.
	 */
	public final void refresh() {
		if (chartView != null) {
			KLineView view = chartView;

			view.initData();
			view.invalidate();
		}

		if (popupShown) {
			updatePopup();
		}
	}

	public int getTechType() {
		return techType;
	}

	public int getChartType() {
		return chartType;
	}

	public void setKLineTop(int height) {
		klineTop = height;
	}

	public void setTechType(int techType) {
		this.techType = techType;
	}

}
