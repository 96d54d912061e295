package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.data.QuoteData;
import com.galrero.mhdxh.data.TrendPoint;
import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.ValueFormatter;

import java.util.ArrayList;

/**
 * Intraday chart of the trend points in MyApp's push list: the price and average lines over the
 * quote's trading sessions, a volume panel below, prices on the left and the change against the
 * base price (previous settlement, else previous close) on the right. One point is one minute, so
 * point i sits i minutes after the first open. A long press shows a vertical trend line at a
 * point, a drag moves it and a tap hides it again.
 */
public final class TrendView extends View {
    public boolean trendLineSelected;

    private ArrayList points;
    private QuoteData quote;
    private int trendLineTop;
    private int selectedIndex;

    private Paint textPaint;
    private Paint linePaint;
    private float textSize;
    private int textPadding;

    private int plotLeft;
    private int plotTop;
    private int plotRight;
    private int plotBottom;
    private int subTop;
    private int subBottom;

    public TrendView(Context context) {
        super(context);
        // The list object stays the same while the detail screen refills it.
        points = ((MyApp) context.getApplicationContext()).getPushList();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        linePaint = new Paint();
        textSize = getResources().getDimension(R.dimen.font_screen_F);
        textPadding = ValueFormatter.textHeight(textSize);
    }

    public void setQuote(QuoteData quote) {
        this.quote = quote;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * This offset is subtracted from touch y before the hit tests, as in KLinePopupView.
     */
    public void setTrendLineTop(int top) {
        trendLineTop = top;
    }

    /** Long press inside the chart: shows the trend line at the point under the finger. */
    public void handleTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY() - trendLineTop;
        if (points.size() > 0 && x > plotLeft && x < plotRight && y > plotTop && y < subBottom) {
            selectedIndex = indexAt(x);
            trendLineSelected = true;
            invalidate();
        }
    }

    /** Tap: hides the trend line. */
    public void handleMove(MotionEvent event) {
        if (trendLineSelected) {
            trendLineSelected = false;
            invalidate();
        }
    }

    /** Drag while the line is shown: moves it to the point under the finger. */
    public void moveTrendLine(MotionEvent event) {
        if (points.size() > 0) {
            selectedIndex = indexAt((int) event.getX());
            invalidate();
        }
    }

    /**
     * Minutes of all sessions plus one, or of four hours when the sessions are unknown; never
     * fewer than the points held. A session that closes after midnight wraps by a day.
     */
    private int slotCount() {
        int minutes = 0;
        if (quote != null) {
            for (int i = 0; i < quote.sessionCount && i < quote.openTimes.length; i++) {
                int m = DataUtils.timeDiffMinutes(quote.openTimes[i], quote.closeTimes[i]);
                minutes += m < 0 ? m + 1440 : m;
            }
        }
        if (minutes <= 0) {
            minutes = 240;
        }
        return Math.max(minutes + 1, Math.max(points.size(), 2));
    }

    private int xAt(int index, int slots) {
        return plotLeft + (int) ((long) (plotRight - plotLeft) * index / (slots - 1));
    }

    private int indexAt(int x) {
        int slots = slotCount();
        int i = Math.round((float) (x - plotLeft) * (slots - 1) / (plotRight - plotLeft));
        return Math.max(0, Math.min(i, points.size() - 1));
    }

    private int basePrice() {
        int base = quote != null ? quote.quote.getBasePrice() : 0;
        if (base == 0 && points.size() > 0) {
            base = ((TrendPoint) points.get(0)).price;
        }
        return base;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        plotLeft = 15;
        plotRight = right - left - 15;
        plotTop = textPadding;
        subBottom = bottom - top - 10;
        // The main plot takes three quarters; the gap of two text paddings below it holds the
        // session times and the volume legend.
        int area = subBottom - plotTop - textPadding * 2;
        plotBottom = plotTop + area * 3 / 4;
        subTop = plotBottom + textPadding * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        int size = points.size();
        int base = basePrice();
        if (quote == null || size == 0 || base == 0) {
            return;
        }
        if (selectedIndex >= size) {
            selectedIndex = size - 1;
        }
        int decimals = quote.priceDecimal;
        int rate = quote.priceRate;

        // The price range is symmetric around the base, so the base is always the middle line.
        int maxDiff = 0;
        long maxVolume = 0;
        for (int i = 0; i < size; i++) {
            TrendPoint p = (TrendPoint) points.get(i);
            if (p.price != 0) {
                maxDiff = Math.max(maxDiff, Math.abs(p.price - base));
            }
            if (p.average != 0) {
                maxDiff = Math.max(maxDiff, Math.abs(p.average - base));
            }
            maxVolume = Math.max(maxVolume, (long) p.volume);
        }
        if (maxDiff == 0) {
            maxDiff = Math.max(base / 100, 1);
        }
        int high = base + maxDiff;
        int low = base - maxDiff;
        double ratio = (double) (plotBottom - plotTop) / (high - low);
        double volumeRatio = maxVolume > 0 ? (double) (subBottom - subTop - 2) / maxVolume : 0;
        int slots = slotCount();

        Path pricePath = new Path();
        Path averagePath = new Path();
        boolean priceStarted = false;
        boolean averageStarted = false;
        int prevPrice = base;
        linePaint.setAntiAlias(false);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < size; i++) {
            TrendPoint p = (TrendPoint) points.get(i);
            int x = xAt(i, slots);
            if (p.price != 0) {
                float y = (float) (plotBottom - (p.price - low) * ratio);
                if (priceStarted) {
                    pricePath.lineTo(x, y);
                } else {
                    pricePath.moveTo(x, y);
                    priceStarted = true;
                }
            }
            if (p.average != 0) {
                float y = (float) (plotBottom - (p.average - low) * ratio);
                if (averageStarted) {
                    averagePath.lineTo(x, y);
                } else {
                    averagePath.moveTo(x, y);
                    averageStarted = true;
                }
            }
            // Volume bars are red when the price did not fall from the previous point.
            int barTop = subBottom - 1 - (int) (p.volume * volumeRatio + 0.5d);
            linePaint.setColor(p.price >= prevPrice ? ColorPalette.COLOR_ALERT_RED : ColorPalette.COLOR_GREEN_ALT);
            canvas.drawLine(x, subBottom - 1, x, barTop, linePaint);
            if (p.price != 0) {
                prevPrice = p.price;
            }
        }
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1.5f);
        linePaint.setColor(Color.WHITE);
        canvas.drawPath(pricePath, linePaint);
        linePaint.setColor(Color.YELLOW);
        canvas.drawPath(averagePath, linePaint);
        linePaint.setStrokeWidth(1.0f);

        // Prices on the left and the change against the base on the right, coloured by sign.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        int midTop = (plotTop + plotBottom - textPadding) / 2;
        ValueFormatter.drawPrice(canvas, plotLeft + 2, plotTop, high, base, decimals, rate, textPaint, false);
        ValueFormatter.drawPrice(canvas, plotLeft + 2, midTop, base, base, decimals, rate, textPaint, false);
        ValueFormatter.drawPrice(canvas, plotLeft + 2, plotBottom - textPadding, low, base, decimals, rate, textPaint, false);
        ValueFormatter.drawPercent(canvas, plotRight - 2, plotTop, high - base, base, textPaint);
        ValueFormatter.drawPercent(canvas, plotRight - 2, midTop, 0, base, textPaint);
        ValueFormatter.drawPercent(canvas, plotRight - 2, plotBottom - textPadding, low - base, base, textPaint);

        // Session open and close under the plot, the volume legend under them.
        textPaint.setColor(ColorPalette.COLOR_GRAY);
        if (quote.sessionCount > 0) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            ValueFormatter.drawText(canvas, DataUtils.formatTime(quote.openTimes[0]), plotLeft + 2, plotRight, plotBottom, plotBottom + textPadding, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            int last = Math.min(quote.sessionCount, quote.closeTimes.length) - 1;
            ValueFormatter.drawText(canvas, DataUtils.formatTime(quote.closeTimes[last]), plotLeft, plotRight - 2, plotBottom, plotBottom + textPadding, textPaint);
        }
        TrendPoint shown = (TrendPoint) points.get(trendLineSelected ? selectedIndex : size - 1);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.YELLOW);
        ValueFormatter.drawText(canvas, "VOL: " + ValueFormatter.formatLong((long) shown.volume, quote.tradeUnit, 1, false), plotLeft, plotRight, plotBottom + textPadding, subTop, textPaint);

        drawLegend(canvas, shown, base);
        if (trendLineSelected) {
            drawTrendLine(canvas, shown, xAt(selectedIndex, slots), low, ratio);
        }
    }

    /** Frame, quarter lines and the dashed base line of the main plot, and the volume frame. */
    private void drawGrid(Canvas canvas) {
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.0f);
        linePaint.setColor(-12826542);
        linePaint.setPathEffect(null);
        canvas.drawRect(plotLeft, plotTop, plotRight, plotBottom, linePaint);
        canvas.drawRect(plotLeft, subTop, plotRight, subBottom, linePaint);
        float quarter = (plotBottom - plotTop) / 4f;
        canvas.drawLine(plotLeft, plotTop + quarter, plotRight, plotTop + quarter, linePaint);
        canvas.drawLine(plotLeft, plotTop + quarter * 3, plotRight, plotTop + quarter * 3, linePaint);
        float column = (plotRight - plotLeft) / 4f;
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(plotLeft + column * i, plotTop, plotLeft + column * i, plotBottom, linePaint);
            canvas.drawLine(plotLeft + column * i, subTop, plotLeft + column * i, subBottom, linePaint);
        }
        linePaint.setColor(Color.GRAY);
        linePaint.setPathEffect(new DashPathEffect(new float[]{3.0f, 2.0f}, 0.0f));
        Path middle = new Path();
        middle.moveTo(plotLeft, plotTop + quarter * 2);
        middle.lineTo(plotRight, plotTop + quarter * 2);
        canvas.drawPath(middle, linePaint);
        linePaint.setPathEffect(null);
    }

    /** Time, price, average and change of the point shown, end to end above the plot. */
    private void drawLegend(Canvas canvas, TrendPoint p, int base) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        int x = plotLeft;
        String text = DataUtils.formatTime(p.time) + "  ";
        textPaint.setColor(Color.WHITE);
        ValueFormatter.drawText(canvas, text, x, plotRight, 0, 0, textPaint);
        x += (int) textPaint.measureText(text);
        text = "价: " + ValueFormatter.formatDecimal(p.price, quote.priceDecimal, quote.priceRate) + "  ";
        textPaint.setColor(ValueFormatter.compareColor(p.price, base));
        ValueFormatter.drawText(canvas, text, x, plotRight, 0, 0, textPaint);
        x += (int) textPaint.measureText(text);
        text = "均: " + ValueFormatter.formatDecimal(p.average, quote.priceDecimal, quote.priceRate) + "  ";
        textPaint.setColor(Color.YELLOW);
        ValueFormatter.drawText(canvas, text, x, plotRight, 0, 0, textPaint);
        x += (int) textPaint.measureText(text);
        text = ValueFormatter.formatPercent(p.price - base, base, 1);
        textPaint.setColor(ValueFormatter.compareColor(p.price, base));
        ValueFormatter.drawText(canvas, text, x, plotRight, 0, 0, textPaint);
    }

    /** Dashed vertical and horizontal lines through the point, with its time and price boxed. */
    private void drawTrendLine(Canvas canvas, TrendPoint p, int x, int low, double ratio) {
        int y = (int) (plotBottom - (p.price - low) * ratio);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.GRAY);
        linePaint.setPathEffect(new DashPathEffect(new float[]{3.0f, 2.0f}, 0.0f));
        Path path = new Path();
        path.moveTo(x, plotTop);
        path.lineTo(x, plotBottom);
        path.moveTo(x, subTop);
        path.lineTo(x, subBottom);
        if (p.price != 0 && y >= plotTop && y <= plotBottom) {
            path.moveTo(plotLeft, y);
            path.lineTo(plotRight, y);
        }
        canvas.drawPath(path, linePaint);
        linePaint.setPathEffect(null);

        textPaint.setTextAlign(Paint.Align.CENTER);
        String time = DataUtils.formatTime(p.time);
        int boxWidth = (int) textPaint.measureText("00:00") + 10;
        int boxLeft = Math.max(plotLeft, Math.min(x - boxWidth / 2, plotRight - boxWidth));
        RectF box = new RectF(boxLeft, plotBottom + 1, boxLeft + boxWidth, plotBottom + textPadding);
        textPaint.setColor(ColorPalette.COLOR_ORANGE);
        textPaint.setAlpha(228);
        canvas.drawRoundRect(box, 5.0f, 5.0f, textPaint);
        textPaint.setColor(Color.WHITE);
        ValueFormatter.drawText(canvas, time, (int) box.left, (int) box.right, (int) box.top, (int) box.bottom, textPaint);

        if (p.price != 0 && y >= plotTop && y <= plotBottom) {
            String price = ValueFormatter.formatDecimal(p.price, quote.priceDecimal, quote.priceRate);
            boxWidth = (int) textPaint.measureText(price) + 10;
            int boxTop = Math.max(plotTop, Math.min(y - textPadding / 2, plotBottom - textPadding));
            box.set(plotLeft, boxTop, plotLeft + boxWidth, boxTop + textPadding);
            textPaint.setColor(ColorPalette.COLOR_ORANGE);
            textPaint.setAlpha(228);
            canvas.drawRoundRect(box, 5.0f, 5.0f, textPaint);
            textPaint.setColor(Color.WHITE);
            ValueFormatter.drawText(canvas, price, (int) box.left, (int) box.right, (int) box.top, (int) box.bottom, textPaint);
        }
    }
}
