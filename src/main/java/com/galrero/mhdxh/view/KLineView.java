/*
 * Draws a stock candlestick chart on an Android view. The upper price area holds candles with
 * either moving-average lines or Bollinger bands. A smaller lower area holds one of volume, MACD,
 * KDJ, RSI, WR or BIAS. Bars, selection and mode switches come from the owning KLinePopupView, and
 * indicator parameters come from AppSettings. onLayout fixes the pixel geometry and then calls
 * initData, which rebuilds the moving averages and, through getShowNum, picks the window of bars
 * to show; onDraw depends on that state being set first. Each section maps values linearly to
 * pixels over a range taken from the visible bars, and all sections share the two Paint objects.
 */
package com.galrero.mhdxh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.IndicatorSeries;
import com.galrero.mhdxh.data.KLineItem;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.market.tools.ArraySmoother;
import com.galrero.market.tools.ColorPalette;
import com.galrero.market.tools.DataUtils;
import com.galrero.market.tools.ValueFormatter;

/**
 * The view needs a KLinePopupView owner. It reads the owner's bar list and formatting data, writes
 * back parent.selectedIndex in initData, and may overwrite zero prices in the shared KLineItem
 * objects while drawing.
 */
public final class KLineView extends View {
    /**
     * Supplies dataList, stock, selectedIndex, barCount, techType, chartType and popupShown. The
     * constructor dereferences it at once, so it can never be null in a working instance. Index -
     * 1 in dataList is treated as the previous bar.
     */
    final KLinePopupView parent;

    /**
     * Right edge of clientRect, set in onLayout. The crosshair date box is shifted so that it ends
     * at right - 1 when centering it would pass this edge.
     */
    int right = 0;
    int unitWidth;
    /**
     * Layout bounds from the last changed onLayout call. getClientHalfWidth reads it.
     */
    Rect clientRect;
    Paint textPaint;
    Paint linePaint;

    /**
     * Number of bars drawn from startIndex on. getShowNum caps it at visibleCount and at the end
     * of the list.
     */
    private int displayCount;
    /**
     * Size of parent.dataList as captured in initData. The draw methods loop to this value instead
     * of re-reading the list size, so initData must run again whenever the list changes.
     */
    private int dataCount;
    /**
     * dataList index of the leftmost drawn bar. It is -1 from the constructor until getShowNum
     * sets it.
     */
    int startIndex;
    /**
     * How many bar columns fit across the plot width.
     */
    private int visibleCount;

    /**
     * Height of one text line, taken from ValueFormatter.textHeight. It serves as the margin above
     * and below the plot areas and as the height of the date and legend rows.
     */
    private int textPadding = 0;
    private float textSize = 10.0f;
    /**
     * Raw fields of the MA setting, kept as text for the legend.
     */
    private String[] indicatorNames;
    /**
     * Five moving-average series. Each values array is indexed like dataList and holds 0 where no
     * average exists.
     */
    private IndicatorSeries[] indicators;
    /**
     * Highest high and lowest low of the visible bars, in the raw integer units of KLineItem.
     * initData resets both to 0, and each draw recomputes them.
     */
    private int maxPrice;
    private int minPrice;
    /**
     * Top of the drawing, set to 0 in onLayout. The MA or BOLL legend row and the top scale label
     * hang from it.
     */
    private int topY;

    /**
     * Vertical extent of the lower indicator area. subTop is two grid steps above subBottom.
     */
    int subBottom;
    int subTop;

    /**
     * Bounds of the upper price area. plotLeft and plotRight also bound the lower area
     * horizontally.
     */
    int plotLeft;
    int plotTop;
    int plotRight;
    int plotBottom;

    /**
     * One eighth of the height left after the margins. The price area spans six steps and the
     * lower area spans two.
     */
    private double gridStep;
    int left = 0;

    /**
     * Each bar takes barWidth pixels plus barPadding pixels of gap, so with the constructor values
     * a column is 17 pixels wide.
     */
    int barPadding;
    int barWidth;
    int defaultBarWidth;

    boolean ready = false;

    /**
     * Sets up the paints and the five MA series. The text size comes from the font_screen_F
     * dimension. The plot geometry fields stay 0 until onLayout assigns them.
     */
    public KLineView(KLinePopupView parent, Context context) {
        super(context);
        this.parent = parent;
        // Division truncates first: a 1080-pixel-wide screen gives (1080 / 25) * 2 = 43 * 2 = 86.
        this.unitWidth = ((parent.metrics.widthPixels / 25) * 2);
        this.clientRect = new Rect();
        this.textPaint = new Paint();
        this.linePaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textSize = getResources().getDimension(R.dimen.font_screen_F);
        this.textPadding = ValueFormatter.textHeight(this.textSize);
        // -1 marks that no visible window has been computed yet.
        this.startIndex = -1;
        this.barPadding = 2;
        this.barWidth = 15;
        this.defaultBarWidth = 15;
        int[] default_values = {5, 10, 20, 60, 120, 250};
        // Each comma-separated field of the MA setting becomes one series in order, taking its
        // color from chartColors at the same position. The indicators array has five slots: fields
        // past the fifth are left out, and a slot without a field gets period 0 (no line).
        this.indicatorNames = AppSettings.getInstance().getMaParams().split(",");
        int[] chartColors = {-1, -256, -3407642, -16711936, -9868695, -262144};
        this.indicators = new IndicatorSeries[5];
        for (int i = 0; i < this.indicators.length; i++) {
            this.indicators[i] = new IndicatorSeries();
            this.indicators[i].period = i < this.indicatorNames.length ? DataUtils.parseIntSafe(this.indicatorNames[i]) : 0;
            this.indicators[i].color = chartColors[i];
        }
    }

    /**
     * Draws the upper area when barCount is not 11. It paints the candles, the MA lines and their
     * legend, the first and last visible dates, and seven scale labels. It indexes dataList and
     * the MA values at startIndex + i directly, so getShowNum must have set startIndex and
     * displayCount, and initData must have filled the indicators.
     */
    private void drawCandles(Canvas canvas) {
        if (this.dataCount != 0 && this.parent.stock != null) {
            // N and M become the plotted top and bottom. They start from the first visible bar's
            // high and low and are widened by every nonzero MA value. maxPrice and minPrice track
            // only the bar highs and lows, which the extreme labels need.
            int N = 0;
            int M = 0;
            if (this.dataCount > 0 && this.startIndex < this.dataCount) {
                this.maxPrice = ((KLineItem) this.parent.dataList.get(this.startIndex)).high;
                this.minPrice = ((KLineItem) this.parent.dataList.get(this.startIndex)).low;
                N = this.maxPrice;
                M = this.minPrice;
                int i3 = 0;
                while (i3 < this.displayCount) {
                    this.maxPrice = this.maxPrice < ((KLineItem) this.parent.dataList.get(this.startIndex + i3)).high ? ((KLineItem) this.parent.dataList.get(this.startIndex + i3)).high : this.maxPrice;
                    this.minPrice = this.minPrice > ((KLineItem) this.parent.dataList.get(this.startIndex + i3)).low ? ((KLineItem) this.parent.dataList.get(this.startIndex + i3)).low : this.minPrice;
                    for (int i = 0; i < 5; i++) {
                        int iMAValue = this.indicators[i].values[this.startIndex + i3];
                        // A 0 marks an MA slot with no average: the first period - 1 bars, or a
                        // series with period 0. Letting it in would pull M down to 0 and squash
                        // the candles into a thin band.
                        if (iMAValue != 0) {
                            if (N < iMAValue) {
                                N = iMAValue;
                            }
                            if (M > iMAValue) {
                                M = iMAValue;
                            }
                        }
                    }
                    i3++;
                }
            }
            // If all visible highs and lows are equal, N - M would be 0 in the ratio below. Adding
            // 6000 units gives the range a span. In that case no bar's high equals maxPrice, so
            // the max label is skipped.
            if (this.maxPrice <= this.minPrice) {
                this.maxPrice = this.minPrice + 6000;
            }
            // N and M must also enclose the bar range, because the MA values alone may lie inside
            // it.
            if (N < this.maxPrice) {
                N = this.maxPrice;
            }
            if (M > this.minPrice) {
                M = this.minPrice;
            }
            this.linePaint.setAntiAlias(false);
            this.linePaint.setPathEffect(null);
            this.linePaint.setStyle(Paint.Style.FILL);
            // Pixels per price unit over the area between the two textPadding margins. Example:
            // with plotTop 20, plotBottom 575, textPadding 20 and N - M = 3000, the ratio is (555
            // - 40) / 3000 ≈ 0.1717. A price of M + 1500 then lands at 555 - (int)(257.5 + 0.5) =
            // 297.
            double dblRatio = ((double) (((this.plotBottom - this.plotTop) - (this.textPadding * 2)) / ((double) (N - M))));
            int lineX = this.plotLeft + 1;
            // Color of the last rising or falling bar. A bar whose close equals its open and also
            // equals the previous close reuses it.
            int iTextColor = ColorPalette.COLOR_ALERT_RED;
            boolean bMaxPrice = false;
            // These flags make sure each extreme label is drawn once, at the first bar that
            // reaches it.
            boolean bMinPrice = false;
            for (int i4 = 0; i4 < this.displayCount; i4++) {
                KLineItem klCur = (KLineItem) this.parent.dataList.get(this.startIndex + i4);
                // Non-positive prices fall back to the close, so the bar still draws as a flat
                // mark. The writes go into the KLineItem held by parent.dataList, so they persist
                // for later draws and for other readers of the list.
                if (klCur.open <= 0) {
                    klCur.open = klCur.close;
                }
                if (klCur.high <= 0) {
                    klCur.high = klCur.close;
                }
                if (klCur.low <= 0) {
                    klCur.low = klCur.close;
                }
                // The open, high, low and close in pixels, where a larger y is lower on screen.
                int iRawOpenY = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.open - M)) * dblRatio) + 0.5d));
                int iHighY = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.high - M)) * dblRatio) + 0.5d));
                int iLowY = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.low - M)) * dblRatio) + 0.5d));
                int iCloseY = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.close - M)) * dblRatio) + 0.5d));
                // Open and high are clamped only against the top edge, and low and close only
                // against the bottom edge. A value past the opposite edge is left as it is.
                int iOpenY = Math.max(iRawOpenY, this.plotTop);
                iHighY = Math.max(iHighY, this.plotTop);
                iLowY = Math.min(iLowY, this.plotBottom);
                iCloseY = Math.min(iCloseY, this.plotBottom);
                // Wick x position. With barWidth 15 this is lineX + 7, the middle pixel of the
                // body.
                int iCenterX = lineX + ((this.barWidth - 1) / 2);
                // Only the first bar that reaches the window high gets a label, one text line
                // above its wick top. If the text would overrun plotRight, it is moved to end 2
                // pixels before that edge.
                if (klCur.high == this.maxPrice && !bMaxPrice) {
                    this.textPaint.setColor(Color.WHITE);
                    this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.textPaint.setTextSize(this.textSize);
                    this.textPaint.setTextAlign(Paint.Align.LEFT);
                    int iTextWidth = (int) this.textPaint.measureText(ValueFormatter.formatDecimal(this.maxPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate));
                    if (lineX + iTextWidth > this.plotRight) {
                        ValueFormatter.drawPrice(canvas, (this.plotRight - iTextWidth) - 2, iHighY - this.textPadding, this.maxPrice, this.maxPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                    } else {
                        ValueFormatter.drawPrice(canvas, lineX, iHighY - this.textPadding, this.maxPrice, this.maxPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                    }
                    bMaxPrice = true;
                }
                // The same rule applies to the window low, with the label drawn at the wick
                // bottom.
                if (klCur.low == this.minPrice && !bMinPrice) {
                    this.textPaint.setColor(Color.WHITE);
                    this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.textPaint.setTextSize(this.textSize);
                    this.textPaint.setTextAlign(Paint.Align.LEFT);
                    int iTextWidth = (int) this.textPaint.measureText(ValueFormatter.formatDecimal(this.minPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate));
                    if (lineX + iTextWidth > this.plotRight) {
                        ValueFormatter.drawPrice(canvas, (this.plotRight - iTextWidth) - 2, iLowY, this.minPrice, this.minPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                    } else {
                        ValueFormatter.drawPrice(canvas, lineX, iLowY, this.minPrice, this.minPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                    }
                    bMinPrice = true;
                }
                // Rising bar: a stroked body from the close up to the open, with wicks from the
                // body ends to the high and the low. When open and close map to the same pixel,
                // the body is stretched one pixel up so it stays visible.
                if (klCur.close > klCur.open) {
                    this.linePaint.setColor(ColorPalette.COLOR_ALERT_RED);
                    this.linePaint.setStyle(Paint.Style.STROKE);
                    iTextColor = ColorPalette.COLOR_ALERT_RED;
                    Rect crPoint = new Rect();
                    if (iOpenY == iCloseY) {
                        crPoint.set(lineX, iCloseY - 1, this.barWidth + lineX, iOpenY);
                    } else {
                        crPoint.set(lineX, iCloseY, this.barWidth + lineX, iOpenY);
                    }
                    canvas.drawRect(crPoint, this.linePaint);
                    canvas.drawLine((float) iCenterX, (float) iCloseY, (float) iCenterX, (float) iHighY, this.linePaint);
                    canvas.drawLine((float) iCenterX, (float) iOpenY, (float) iCenterX, (float) iLowY, this.linePaint);
                } else if (klCur.close < klCur.open) {
                    this.linePaint.setColor(ColorPalette.COLOR_GREEN_ALT);
                    this.linePaint.setStyle(Paint.Style.FILL);
                    iTextColor = ColorPalette.COLOR_GREEN_ALT;
                    Rect crPoint2 = new Rect();
                    if (iOpenY == iCloseY) {
                        crPoint2.set(lineX, iOpenY - 1, this.barWidth + lineX, iCloseY);
                    } else {
                        crPoint2.set(lineX, iOpenY, this.barWidth + lineX, iCloseY);
                    }
                    canvas.drawRect(crPoint2, this.linePaint);
                    canvas.drawLine((float) iCenterX, (float) iCloseY, (float) iCenterX, (float) iLowY, this.linePaint);
                    canvas.drawLine((float) iCenterX, (float) iOpenY, (float) iCenterX, (float) iHighY, this.linePaint);
                } else if ((this.startIndex + i4) <= 0 || ((KLineItem) this.parent.dataList.get(this.startIndex + i4)).close > ((KLineItem) this.parent.dataList.get((this.startIndex + i4) - 1)).close) {
                    this.linePaint.setColor(ColorPalette.COLOR_ALERT_RED);
                    iTextColor = ColorPalette.COLOR_ALERT_RED;
                    canvas.drawLine((float) lineX, (float) iOpenY, (float) (this.barWidth + lineX), (float) iOpenY, this.linePaint);
                    canvas.drawLine((float) iCenterX, (float) iHighY, (float) iCenterX, (float) iLowY, this.linePaint);
                } else if (((KLineItem) this.parent.dataList.get(this.startIndex + i4)).close < ((KLineItem) this.parent.dataList.get((this.startIndex + i4) - 1)).close) {
                    this.linePaint.setColor(ColorPalette.COLOR_GREEN_ALT);
                    iTextColor = ColorPalette.COLOR_GREEN_ALT;
                    canvas.drawLine((float) lineX, (float) iOpenY, (float) (this.barWidth + lineX), (float) iOpenY, this.linePaint);
                    canvas.drawLine((float) iCenterX, (float) iHighY, (float) iCenterX, (float) iLowY, this.linePaint);
                } else {
                    this.linePaint.setColor(iTextColor);
                    canvas.drawLine((float) lineX, (float) iOpenY, (float) (this.barWidth + lineX), (float) iOpenY, this.linePaint);
                    canvas.drawLine((float) iCenterX, (float) iHighY, (float) iCenterX, (float) iLowY, this.linePaint);
                }
                lineX += this.barWidth + this.barPadding;
            }
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            // Legend entries are drawn left to right. Each entry is shifted by the measured width
            // of the one before, so the first starts at plotLeft. Only the first entry gets the MA
            // prefix and the rest get two spaces, giving "MA5: …" followed by "  10: …". Values
            // are read at parent.selectedIndex.
            int m_iMALeft = this.plotLeft;
            String strMA = "";
            String[] maLegendPrefixes = {"MA", "  ", "  ", "  ", "  ", "  "};
            // Stops at whichever is shorter: the setting's field count or the five series.
            for (int i2 = 0; i2 < this.indicatorNames.length && i2 < this.indicators.length; i2++) {
                m_iMALeft += (int) this.textPaint.measureText(strMA);
                this.textPaint.setColor(this.indicators[i2].color);
                strMA = maLegendPrefixes[i2] + this.indicatorNames[i2] + ": " + ValueFormatter.formatDecimal(this.indicators[i2].values[this.parent.selectedIndex], this.parent.stock.priceDecimal, this.parent.stock.priceRate);
                ValueFormatter.drawText(canvas, strMA, m_iMALeft, 0, this.topY, 0, this.textPaint);
            }
            // The lines switch to antialiased strokes. The rounded corners of radius 3 stay on
            // linePaint until a later section replaces the path effect.
            this.linePaint.setAntiAlias(true);
            this.linePaint.setStyle(Paint.Style.STROKE);
            CornerPathEffect cornerPathEffect = new CornerPathEffect(3.0f);
            this.linePaint.setPathEffect(cornerPathEffect);
            for (int j = 0; j < 5; j++) {
                int iDisplayStartIndex;
                // Skips the leading bars whose average is 0. Example: for period 20 and startIndex
                // 5, iDisplayStartIndex is 14. The line then starts at list index 19, the first
                // bar with a full window, 14 columns in from the left.
                if (this.indicators[j].period - 1 - this.startIndex > 0) {
                    iDisplayStartIndex = this.indicators[j].period - 1 - this.startIndex;
                } else {
                    iDisplayStartIndex = 0;
                }
                int iRealStartIndex = this.startIndex + iDisplayStartIndex;
                // Column center: the left edge of the column plus half of barWidth, which is 7 for
                // width 15.
                int lineX2D = (((this.plotLeft + 1) + (((this.barWidth + this.barPadding) * iDisplayStartIndex))) + (this.barWidth / 2));
                int lineY = (this.plotBottom - this.textPadding) - ((int) ((((double) (this.indicators[j].values[iRealStartIndex] - M)) * dblRatio) + 0.5d));
                Path maPath = new Path();
                maPath.moveTo((float) lineX2D, (float) lineY);
                for (int k = 1; k < this.displayCount - iDisplayStartIndex; k++) {
                    lineX2D += this.barWidth + this.barPadding;
                    lineY = (this.plotBottom - this.textPadding) - ((int) ((((double) (this.indicators[j].values[iRealStartIndex + k] - M)) * dblRatio) + 0.5d));
                    // Points that map outside the price area are left out, so the path joins the
                    // points on either side of them with one straight segment. The starting point
                    // from moveTo is not checked.
                    if (lineY >= this.plotTop && lineY <= this.plotBottom) {
                        maPath.lineTo((float) lineX2D, (float) lineY);
                    }
                }
                this.linePaint.setColor(this.indicators[j].color);
                canvas.drawPath(maPath, this.linePaint);
            }
            String strXTXT;
            // For chartType 1, 2 and 3, the axis label is the full date value as text. For any
            // other type it is the last four characters of the date followed by time / 100 as
            // formatted by DataUtils.formatTime.
            if (this.parent.chartType == 1 || this.parent.chartType == 2 || this.parent.chartType == 3) {
                strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get(this.startIndex)).date);
            } else {
                strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get(this.startIndex)).date);
                if (strXTXT.length() >= 4) {
                    strXTXT = strXTXT.substring(strXTXT.length() - 4, strXTXT.length());
                }
                strXTXT = (strXTXT + " ") + DataUtils.formatTime(((KLineItem) this.parent.dataList.get(this.startIndex)).time / 100);
            }
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Both date labels re-read font_screen_F, the same dimension textSize was loaded from.
            float fSystemTextSize = getResources().getDimension(R.dimen.font_screen_F);
            this.textPaint.setTextSize(fSystemTextSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setColor(Color.WHITE);
            int iTextWidth2 = (int) this.textPaint.measureText(strXTXT);
            int iTxtLeft = this.plotLeft + 2;
            int iTxtRight = (this.plotLeft + 2) + iTextWidth2;
            int iTxtTop = this.plotBottom;
            // The left date sits in the text row just under the price area, starting 2 pixels
            // inside plotLeft.
            ValueFormatter.drawText(canvas, strXTXT, iTxtLeft, iTxtRight, iTxtTop, this.plotBottom + this.textPadding, this.textPaint);
            if (this.parent.chartType == 1 || this.parent.chartType == 2 || this.parent.chartType == 3) {
                // The right date belongs to the last visible bar and is right-aligned to end 2
                // pixels inside plotRight.
                strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get((this.startIndex + this.displayCount) - 1)).date);
            } else {
                strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get((this.startIndex + this.displayCount) - 1)).date);
                if (strXTXT.length() >= 4) {
                    strXTXT = strXTXT.substring(strXTXT.length() - 4, strXTXT.length());
                }
                strXTXT = (strXTXT + " ") + DataUtils.formatTime(((KLineItem) this.parent.dataList.get((this.startIndex + this.displayCount) - 1)).time / 100);
            }
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fSystemTextSize = getResources().getDimension(R.dimen.font_screen_F);
            this.textPaint.setTextSize(fSystemTextSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setColor(Color.WHITE);
            int iTextWidth3 = (int) this.textPaint.measureText(strXTXT);
            int iTxtLeft2 = (this.plotRight - 2) - iTextWidth3;
            int iTxtRight2 = this.plotRight - 2;
            int iTxtTop2 = this.plotBottom;
            ValueFormatter.drawText(canvas, strXTXT, iTxtLeft2, iTxtRight2, iTxtTop2, this.plotBottom + this.textPadding, this.textPaint);
            // The scale splits N - M into six integer steps, one per grid row drawn in onDraw.
            // Example: with M = 10000 and N = 13000, the step is 500, the labels read 10000, 10500
            // and so on up to 12500, and N itself is drawn at the top.
            int lSegmentValue = (N - M) / 6;
            this.textPaint.setColor(ColorPalette.COLOR_GRAY);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            // Label k is placed at plotBottom - k * gridStep - textPadding, one text line above
            // the k-th grid line counted up from the bottom. Every label resets the paint because
            // drawPrice receives textPaint each time.
            ValueFormatter.drawPrice(canvas, this.plotLeft + 2, this.plotBottom - this.textPadding, M, M, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
            this.textPaint.setColor(ColorPalette.COLOR_GRAY);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            int m_iDrawTextTop = (int) (this.plotBottom - this.gridStep - this.textPadding);
            int iScaleValue = M + lSegmentValue;
            ValueFormatter.drawPrice(canvas, this.plotLeft + 2, m_iDrawTextTop, iScaleValue, iScaleValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
            this.textPaint.setColor(ColorPalette.COLOR_GRAY);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            m_iDrawTextTop = (int) (this.plotBottom - this.gridStep * 2.0d - this.textPadding);
            iScaleValue = M + (lSegmentValue * 2);
            ValueFormatter.drawPrice(canvas, this.plotLeft + 2, m_iDrawTextTop, iScaleValue, iScaleValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
            this.textPaint.setColor(ColorPalette.COLOR_GRAY);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            m_iDrawTextTop = (int) (this.plotBottom - this.gridStep * 3.0d - this.textPadding);
            iScaleValue = M + (lSegmentValue * 3);
            ValueFormatter.drawPrice(canvas, this.plotLeft + 2, m_iDrawTextTop, iScaleValue, iScaleValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
            this.textPaint.setColor(ColorPalette.COLOR_GRAY);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            m_iDrawTextTop = (int) (this.plotBottom - this.gridStep * 4.0d - this.textPadding);
            iScaleValue = M + (lSegmentValue * 4);
            ValueFormatter.drawPrice(canvas, this.plotLeft + 2, m_iDrawTextTop, iScaleValue, iScaleValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
            this.textPaint.setColor(ColorPalette.COLOR_GRAY);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            m_iDrawTextTop = (int) (this.plotBottom - this.gridStep * 5.0d - this.textPadding);
            iScaleValue = M + (lSegmentValue * 5);
            ValueFormatter.drawPrice(canvas, this.plotLeft + 2, m_iDrawTextTop, iScaleValue, iScaleValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
            this.textPaint.setColor(ColorPalette.COLOR_GRAY);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            // The top label, N, is drawn at topY + textPadding, which is the level of plotTop.
            ValueFormatter.drawPrice(canvas, this.plotLeft + 2, this.topY + this.textPadding, N, N, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
        }
    }

    /**
     * Draws volume bars in the lower area. They are scaled from 0 at subBottom - 1 up to the
     * largest visible volume, using the same red-hollow and green-filled rule as the candles. The
     * VOL legend shows the selected bar's volume through formatLong with the stock's tradeUnit.
     */
    private void drawVolume(Canvas canvas) {
        int iCurLong;
        if (this.dataCount != 0 && this.parent.stock != null) {
            long lMaxAmount = 0;
            if (this.dataCount > 0) {
                lMaxAmount = ((KLineItem) this.parent.dataList.get(this.startIndex)).volume;
                for (iCurLong = 0; iCurLong < this.displayCount; iCurLong++) {
                    long lCurLong = ((KLineItem) this.parent.dataList.get(this.startIndex + iCurLong)).volume;
                    if (lMaxAmount < lCurLong) {
                        lMaxAmount = lCurLong;
                    }
                }
            }
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setColor(Color.YELLOW);
            // An out-of-range selectedIndex shows 0 instead of reading the list.
            ValueFormatter.drawText(canvas, "VOL: " + ValueFormatter.formatLong(this.parent.selectedIndex >= 0 && this.parent.selectedIndex < this.dataCount ? ((KLineItem) this.parent.dataList.get(this.parent.selectedIndex)).volume : 0L, this.parent.stock.tradeUnit, 1, false), this.plotLeft, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
            // If every visible volume is 0, the ratio stays 0. All bars then become one-pixel
            // strips at the bottom rather than dividing by zero.
            double dblRatio = 0.0d;
            if (lMaxAmount > 0) {
                // Example: with subBottom - subTop = 185 and a peak of 50000, the ratio is 183 /
                // 50000. A volume of 25000 then rises (int)(91.5 + 0.5) = 92 pixels above
                // subBottom - 1.
                dblRatio = ((double) ((this.subBottom - this.subTop) - 2)) / ((double) lMaxAmount);
            }
            this.textPaint.setStyle(Paint.Style.FILL);
            int lineX = this.plotLeft + 1;
            int iTextColor = ColorPalette.COLOR_ALERT_RED;
            for (int i = 0; i < this.displayCount; i++) {
                KLineItem klCur = (KLineItem) this.parent.dataList.get(this.startIndex + i);
                long lCurLong2 = klCur.volume;
                int iTopY = (this.subBottom - 1) - ((int) ((((double) lCurLong2) * dblRatio) + 0.5d));
                if (klCur.close > klCur.open) {
                    this.textPaint.setColor(ColorPalette.COLOR_ALERT_RED);
                    this.textPaint.setStyle(Paint.Style.STROKE);
                    iTextColor = ColorPalette.COLOR_ALERT_RED;
                } else if (klCur.close < klCur.open) {
                    this.textPaint.setColor(ColorPalette.COLOR_GREEN_ALT);
                    this.textPaint.setStyle(Paint.Style.FILL);
                    iTextColor = ColorPalette.COLOR_GREEN_ALT;
                } else if ((this.startIndex + i) <= 0 || ((KLineItem) this.parent.dataList.get(this.startIndex + i)).close > ((KLineItem) this.parent.dataList.get((this.startIndex + i) - 1)).close) {
                    this.textPaint.setColor(ColorPalette.COLOR_ALERT_RED);
                    this.textPaint.setStyle(Paint.Style.STROKE);
                    iTextColor = ColorPalette.COLOR_ALERT_RED;
                } else if (((KLineItem) this.parent.dataList.get(this.startIndex + i)).close < ((KLineItem) this.parent.dataList.get((this.startIndex + i) - 1)).close) {
                    this.textPaint.setColor(ColorPalette.COLOR_GREEN_ALT);
                    this.textPaint.setStyle(Paint.Style.FILL);
                    iTextColor = ColorPalette.COLOR_GREEN_ALT;
                } else if (iTextColor == ColorPalette.COLOR_ALERT_RED) {
                    this.textPaint.setStyle(Paint.Style.STROKE);
                    this.textPaint.setColor(iTextColor);
                } else {
                    this.textPaint.setStyle(Paint.Style.FILL);
                    this.textPaint.setColor(iTextColor);
                }
                // Each bar runs from its top down to subBottom and is barWidth wide, in the same
                // column as its candle.
                Rect crPoint = new Rect();
                crPoint.set(lineX, iTopY, this.barWidth + lineX, this.subBottom);
                canvas.drawRect(crPoint, this.textPaint);
                lineX += this.barWidth + this.barPadding;
            }
        }
    }

    /**
     * Recomputes MACD for the whole list on every draw. Two smoothed close series give DIF as
     * their difference, DEA is DIF smoothed again, and the histogram is 2 × (DIF − DEA). Nothing
     * is drawn unless the MACD setting has exactly three comma-separated fields: the two close
     * periods and the DEA period. The work arrays hold 400 entries, of which the first dataCount
     * are used.
     */
    private void drawMacd(Canvas canvas) {
        if (this.parent.dataList.size() > 0 && this.parent.stock != null) {
            String[] params = AppSettings.getInstance().getMacdParams().split(",");
            // String.split never returns null, so only the field count decides here.
            if (params != null && params.length == 3) {
                int iEma12 = DataUtils.parseIntSafe(params[0]);
                int iEma26 = DataUtils.parseIntSafe(params[1]);
                int iMacdDifPeriod = DataUtils.parseIntSafe(params[2]);
                Math.max(iEma12, iEma26);
                int[] EMA12 = new int[400];
                int[] EMA26 = new int[400];
                int[] iDif = new int[400];
                int[] iDea = new int[400];
                // Both smoothing inputs start as copies of the closes. The smoothed results are
                // then read back from these same arrays.
                for (int i = 0; i < this.dataCount; i++) {
                    EMA12[i] = ((KLineItem) this.parent.dataList.get(i)).close;
                    EMA26[i] = ((KLineItem) this.parent.dataList.get(i)).close;
                }
                ArraySmoother.exponentialSmoothIntArray(EMA12, this.dataCount, iEma12);
                ArraySmoother.exponentialSmoothIntArray(EMA26, this.dataCount, iEma26);
                for (int i2 = 0; i2 < this.dataCount; i2++) {
                    iDif[i2] = EMA12[i2] - EMA26[i2];
                }
                // DEA smooths a copy, so iDif keeps the raw difference for the DIF line and the
                // histogram.
                System.arraycopy(iDif, 0, iDea, 0, this.dataCount);
                ArraySmoother.exponentialSmoothIntArray(iDea, this.dataCount, iMacdDifPeriod);
                // N starts at 0, so the top of the range is never below zero. M2 starts from the
                // first visible DIF.
                int N = 0;
                int M2 = iDif[this.startIndex + 0];
                for (int i3 = 0; i3 < this.displayCount; i3++) {
                    int iDifValue = iDif[this.startIndex + i3];
                    N = Math.max(N, iDifValue);
                    M2 = Math.min(M2, iDifValue);
                }
                // DEA and histogram values join the range only for list indexes of iMacdDifPeriod
                // and above. Visible bars before that index count with their DIF alone.
                for (int i4 = Math.max(iMacdDifPeriod - this.startIndex, 0); i4 < this.displayCount; i4++) {
                    int iDeaValue = iDea[this.startIndex + i4];
                    int iMaxValue = Math.max(N, iDeaValue);
                    int iMinValue = Math.min(M2, iDeaValue);
                    int iMacdValue = (iDif[this.startIndex + i4] - iDea[this.startIndex + i4]) * 2;
                    N = Math.max(iMaxValue, iMacdValue);
                    M2 = Math.min(iMinValue, iMacdValue);
                }
                // A flat range would divide by zero in the ratio below, so 100 units are added to
                // give it a span.
                if (N <= M2) {
                    N = M2 + 100;
                }
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.RIGHT);
                this.textPaint.setColor(Color.WHITE);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                int m_iMACDLeft = this.plotLeft;
                // The three legend pieces are drawn in a row, each starting where the measured
                // width of the previous piece ends. The values at selectedIndex go through
                // DataUtils.formatScaled with 2 and the stock's priceRate.
                String strXTXT = "MACD(" + iEma12 + "," + iEma26 + "," + iMacdDifPeriod + ")  DIF: " + DataUtils.formatScaled(iDif[this.parent.selectedIndex], 2, this.parent.stock.priceRate);
                ValueFormatter.drawText(canvas, strXTXT, m_iMACDLeft, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                this.textPaint.setColor(-1119103);
                m_iMACDLeft += (int) this.textPaint.measureText(strXTXT);
                strXTXT = "  DEA: " + DataUtils.formatScaled(iDea[this.parent.selectedIndex], 2, this.parent.stock.priceRate);
                ValueFormatter.drawText(canvas, strXTXT, m_iMACDLeft, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                this.textPaint.setColor(Color.MAGENTA);
                int m_iMACDLeft2 = m_iMACDLeft + ((int) this.textPaint.measureText(strXTXT));
                String strXTXT2 = "  MACD: " + DataUtils.formatScaled((iDif[this.parent.selectedIndex] - iDea[this.parent.selectedIndex]) * 2, 2, this.parent.stock.priceRate);
                ValueFormatter.drawText(canvas, strXTXT2, m_iMACDLeft2, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                // Pixels per unit over the lower area, less one pixel. Example: with subBottom -
                // subTop = 185, M2 = -40 and N = 60, the ratio is 184 / 100 = 1.84. The zero level
                // then sits (int)(73.6 + 0.5) = 74 pixels above subBottom.
                double dblRatio = ((double) ((this.subBottom - this.subTop) - 1)) / (N - M2);
                int iCenterY = this.subBottom - ((int) ((((double) (0 - M2)) * dblRatio) + 0.5d));
                // The dashed zero line is drawn only when it falls strictly inside the lower area.
                // The histogram below grows from iCenterY either way.
                if (iCenterY > this.subTop && iCenterY < this.subBottom) {
                    this.linePaint.setAntiAlias(false);
                    this.linePaint.setColor(Color.GRAY);
                    DashPathEffect fxPatheffect = new DashPathEffect(new float[]{1.0f, 1.0f}, 0.0f);
                    this.linePaint.setPathEffect(fxPatheffect);
                    Path parPath = new Path();
                    parPath.moveTo((float) this.plotLeft, (float) iCenterY);
                    parPath.lineTo((float) this.plotRight, (float) iCenterY);
                    canvas.drawPath(parPath, this.linePaint);
                }
                int iRealStartIndex = this.startIndex;
                int lineX = (this.plotLeft + 1) + (this.barWidth / 2);
                int lineY = (this.subBottom - 1) - ((int) ((((double) (iDif[iRealStartIndex] - M2)) * dblRatio) + 0.5d));
                Path macdPath = new Path();
                // The first point is clamped into the area so the path always has a start. Later
                // points outside the area are skipped.
                if (lineY < this.subTop) {
                    lineY = this.subTop;
                } else if (lineY > this.subBottom) {
                    lineY = this.subBottom;
                }
                macdPath.moveTo((float) lineX, (float) lineY);
                for (int j = 1; j < this.displayCount; j++) {
                    lineX += this.barWidth + this.barPadding;
                    lineY = (this.subBottom - 1) - ((int) ((((double) (iDif[iRealStartIndex + j] - M2)) * dblRatio) + 0.5d));
                    if (lineY >= this.subTop && lineY <= this.subBottom) {
                        macdPath.lineTo((float) lineX, (float) lineY);
                    }
                }
                this.linePaint.setAntiAlias(true);
                this.linePaint.setColor(Color.WHITE);
                CornerPathEffect cornerPathEffect = new CornerPathEffect(3.0f);
                this.linePaint.setPathEffect(cornerPathEffect);
                canvas.drawPath(macdPath, this.linePaint);
                // The DEA line repeats the same start clamp and skip rule from the left column.
                lineX = (this.plotLeft + 1) + (this.barWidth / 2);
                lineY = (this.subBottom - 1) - ((int) ((((double) (iDea[iRealStartIndex] - M2)) * dblRatio) + 0.5d));
                Path deaPath = new Path();
                if (lineY < this.subTop) {
                    lineY = this.subTop;
                } else if (lineY > this.subBottom) {
                    lineY = this.subBottom;
                }
                deaPath.moveTo((float) lineX, (float) lineY);
                for (int j2 = 1; j2 < this.displayCount; j2++) {
                    lineX += this.barWidth + this.barPadding;
                    lineY = (this.subBottom - 1) - ((int) ((((double) (iDea[iRealStartIndex + j2] - M2)) * dblRatio) + 0.5d));
                    if (lineY >= this.subTop && lineY <= this.subBottom) {
                        deaPath.lineTo((float) lineX, (float) lineY);
                    }
                }
                this.linePaint.setColor(-1119103);
                canvas.drawPath(deaPath, this.linePaint);
                // Histogram bars are vertical lines at the column centers, running from the zero
                // level to each value. They are red when 2 × (DIF − DEA) is positive and green
                // when it is zero or negative.
                this.linePaint.setAntiAlias(false);
                int lineX2 = (this.plotLeft + 1) + (this.barWidth / 2);
                for (int k = 0; k < this.displayCount; k++) {
                    int iMacd2 = (iDif[iRealStartIndex + k] - iDea[iRealStartIndex + k]) * 2;
                    int lineY3 = (this.subBottom - 1) - ((int) ((((double) (iMacd2 - M2)) * dblRatio) + 0.5d));
                    if (iMacd2 > 0) {
                        this.linePaint.setColor(ColorPalette.COLOR_ALERT_RED);
                    } else {
                        this.linePaint.setColor(ColorPalette.COLOR_GREEN_ALT);
                    }
                    canvas.drawLine((float) lineX2, (float) iCenterY, (float) lineX2, (float) lineY3, this.linePaint);
                    lineX2 += this.barWidth + this.barPadding;
                }
            }
        }
    }

    /**
     * Computes KDJ for the whole list. Each bar gets a raw stochastic value, K and D are recursive
     * averages of it, and J = 3K − 2D, all scaled so that 100 % is 1000000. The KDJ setting must
     * have exactly three fields: the window length, the K factor and the D factor.
     */
    private void drawKdj(Canvas canvas) {
        if (this.parent.dataList.size() > 0 && this.parent.stock != null) {
            String[] params = AppSettings.getInstance().getKdjParams().split(",");
            if (params != null && params.length == 3) {
                int iKLine = DataUtils.parseIntSafe(params[0]);
                int iKLine_K = DataUtils.parseIntSafe(params[1]);
                int iKLine_D = DataUtils.parseIntSafe(params[2]);
                long[] RSV = new long[400];
                long[] K = new long[400];
                long[] D = new long[400];
                long[] J = new long[400];
                for (int i = 0; i < this.dataCount; i++) {
                    int iHighestKLine = ((KLineItem) this.parent.dataList.get(i)).high;
                    int iMinMaxKLine = ((KLineItem) this.parent.dataList.get(i)).low;
                    // The window covers the current bar plus up to iKLine - 1 earlier bars, fewer
                    // near the start of the list. For example, i = 3 with iKLine = 9 scans only
                    // bars 0 to 3.
                    int iMinMaxPeriodTemp = Math.min(i, iKLine - 1);
                    int j = 0;
                    while (j < iMinMaxPeriodTemp) {
                        iHighestKLine = Math.max(iHighestKLine, ((KLineItem) this.parent.dataList.get((i - j) - 1)).high);
                        iMinMaxKLine = Math.min(iMinMaxKLine, ((KLineItem) this.parent.dataList.get((i - j) - 1)).low);
                        j++;
                    }
                    int rsv_temp = iHighestKLine - iMinMaxKLine;
                    if (rsv_temp > 0) {
                        // Position of the close within the window's span, times 100 × 10000.
                        // Example: high 120, low 100 and close 115 give 15 × 1000000 / 20 =
                        // 750000.
                        RSV[i] = (((KLineItem) this.parent.dataList.get(i)).close - iMinMaxKLine) * 100L * 10000L / rsv_temp;
                    } else {
                        // A window with no span, where the high equals the low, gets the top value
                        // of 1000000.
                        RSV[i] = 1000000L;
                    }
                }
                K[0] = RSV[0];
                for (int i2 = 1; i2 < this.dataCount; i2++) {
                    // K moves 1/iKLine_K of the way toward the current RSV, with 1 added before
                    // the integer division. Example: iKLine_K = 3, previous K 600000 and RSV
                    // 750000 give (1200000 + 750000 + 1) / 3 = 650000.
                    K[i2] = (K[i2 - 1] * (iKLine_K - 1) + RSV[i2] + 1L) / iKLine_K;
                }
                D[0] = K[0];
                for (int i3 = 1; i3 < this.dataCount; i3++) {
                    // D applies the same step to K using iKLine_D.
                    D[i3] = (D[i3 - 1] * (iKLine_D - 1) + K[i3] + 1L) / iKLine_D;
                }
                for (int i4 = 0; i4 < this.dataCount; i4++) {
                    // J can fall below 0 or rise above 1000000, because it amplifies the gap
                    // between K and D.
                    J[i4] = (K[i4] * 3L) - (D[i4] * 2L);
                }
                String strConsole = "m_iStart = " + this.startIndex + ", K.length = " + K.length;
                // M starts from the first visible K and N from 0. Both then take in K, D and J for
                // every visible bar, so the range fits all three lines.
                long M = K[this.startIndex];
                long N = 0L;
                for (int i5 = 0; i5 < this.displayCount; i5++) {
                    N = Math.max(Math.max(Math.max(N, K[this.startIndex + i5]), D[this.startIndex + i5]), J[this.startIndex + i5]);
                    M = Math.min(Math.min(Math.min(M, K[this.startIndex + i5]), D[this.startIndex + i5]), J[this.startIndex + i5]);
                }
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.RIGHT);
                this.textPaint.setColor(Color.WHITE);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                int m_iMACDLeft = this.plotLeft;
                String strXTXT = "KDJ(" + iKLine + "," + iKLine_K + "," + iKLine_D + ")  K: " + DataUtils.formatScaled(K[this.parent.selectedIndex], 2, 0);
                ValueFormatter.drawText(canvas, strXTXT, m_iMACDLeft, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                this.textPaint.setColor(-1119103);
                int m_iMACDLeft2 = m_iMACDLeft + ((int) this.textPaint.measureText(strXTXT));
                strXTXT = "  D: " + DataUtils.formatScaled(D[this.parent.selectedIndex], 2, 0);
                ValueFormatter.drawText(canvas, strXTXT, m_iMACDLeft2, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                this.textPaint.setColor(Color.MAGENTA);
                int m_iMACDLeft3 = m_iMACDLeft2 + ((int) this.textPaint.measureText(strXTXT));
                strXTXT = "  J: " + DataUtils.formatScaled(J[this.parent.selectedIndex], 2, 0);
                ValueFormatter.drawText(canvas, strXTXT, m_iMACDLeft3, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                // All three lines share this ratio and the base subBottom - 1.
                double dblRatio = ((double) ((this.subBottom - this.subTop) - 1)) / (N - M);
                int lineX = this.plotLeft + 1;
                int lineXK = lineX + (this.barWidth / 2);
                int m_iStartY = this.subBottom - 1;
                int lineY = m_iStartY - ((int) ((((double) (K[this.startIndex] - M)) * dblRatio) + 0.5d));
                Path pathK = new Path();
                pathK.moveTo((float) lineXK, (float) lineY);
                // Unlike the other lower-area lines, K, D and J add every visible point without
                // clipping to the area.
                for (int i6 = 1; i6 < this.displayCount; i6++) {
                    lineXK += this.barWidth + this.barPadding;
                    pathK.lineTo((float) lineXK, (float) ((this.subBottom - 1) - ((int) ((((double) (K[this.startIndex + i6] - M)) * dblRatio) + 0.5d))));
                }
                this.linePaint.setAntiAlias(true);
                this.linePaint.setColor(Color.WHITE);
                CornerPathEffect cornerPathEffect = new CornerPathEffect(3.0f);
                this.linePaint.setPathEffect(cornerPathEffect);
                canvas.drawPath(pathK, this.linePaint);
                int lineXD = lineX + (this.barWidth / 2);
                int m_iStartY2 = this.subBottom - 1;
                lineY = m_iStartY2 - ((int) ((((double) (D[this.startIndex] - M)) * dblRatio) + 0.5d));
                Path pathD = new Path();
                pathD.moveTo((float) lineXD, (float) lineY);
                for (int i7 = 1; i7 < this.displayCount; i7++) {
                    lineXD += this.barWidth + this.barPadding;
                    pathD.lineTo((float) lineXD, (float) ((this.subBottom - 1) - ((int) ((((double) (D[this.startIndex + i7] - M)) * dblRatio) + 0.5d))));
                }
                this.linePaint.setColor(-1119103);
                canvas.drawPath(pathD, this.linePaint);
                int lineXJ = lineX + (this.barWidth / 2);
                int m_iStartY3 = this.subBottom - 1;
                lineY = m_iStartY3 - ((int) ((((double) (J[this.startIndex] - M)) * dblRatio) + 0.5d));
                Path pathJ = new Path();
                pathJ.moveTo((float) lineXJ, (float) lineY);
                for (int i8 = 1; i8 < this.displayCount; i8++) {
                    lineXJ += this.barWidth + this.barPadding;
                    pathJ.lineTo((float) lineXJ, (float) ((this.subBottom - 1) - ((int) ((((double) (J[this.startIndex + i8] - M)) * dblRatio) + 0.5d))));
                }
                this.linePaint.setColor(Color.MAGENTA);
                canvas.drawPath(pathJ, this.linePaint);
            }
        }
    }

    /**
     * Draws two RSI lines, one per field of the two-field RSI setting. The visible range always
     * spans at least 200000 to 800000.
     */
    private void drawRsi(Canvas canvas) {
        if (this.parent.dataList.size() > 0 && this.parent.stock != null) {
            String[] params = AppSettings.getInstance().getRsiParams().split(",");
            if (params != null && params.length == 2) {
                int[] iPeriod = {DataUtils.parseIntSafe(params[0]), DataUtils.parseIntSafe(params[1])};
                int iRsiCount = 2;
                double[][] RSI = new double[iRsiCount][400];
                long[] lUpLong = new long[400];
                long[] lDnLong = new long[400];
                long[][] arrTemp = new long[2][400];
                // Seeding with the first close makes the first change 0.
                int iPrevClose = ((KLineItem) this.parent.dataList.get(0)).close;
                int i = 0;
                while (i < this.dataCount) {
                    int iCurClose = ((KLineItem) this.parent.dataList.get(i)).close;
                    // Changes are multiplied by 10000 for integer precision. lUpLong keeps only
                    // rises, and lDnLong keeps the absolute change in either direction.
                    long lChange = (iCurClose - iPrevClose) * 10000L;
                    lUpLong[i] = Math.max(lChange, 0L);
                    if (lChange < 0L) {
                        lChange = -lChange;
                    }
                    lDnLong[i] = lChange;
                    i++;
                    iPrevClose = iCurClose;
                }
                for (int i2 = 0; i2 < iRsiCount; i2++) {
                    // Each period smooths fresh copies, so the second period does not work on the
                    // first period's output.
                    System.arraycopy(lUpLong, 0, arrTemp[0], 0, this.dataCount);
                    System.arraycopy(lDnLong, 0, arrTemp[1], 0, this.dataCount);
                    ArraySmoother.exponentialSmoothLongArray(arrTemp[0], this.dataCount, iPeriod[i2]);
                    ArraySmoother.exponentialSmoothLongArray(arrTemp[1], this.dataCount, iPeriod[i2]);
                    RSI[i2][0] = 0.0d;
                    for (int k = 1; k < this.dataCount; k++) {
                        if (arrTemp[1][k] > 0L) {
                            // Smoothed rise divided by smoothed absolute change, scaled so that
                            // 100 % is 1000000 and rounded by adding half the divisor. Example:
                            // rise 300 and total 600 give (300000000 + 300) / 600 = 500000, which
                            // is 50 %. When nothing moved, the previous value is kept.
                            RSI[i2][k] = (int) (((arrTemp[0][k] * 1000000L) + (arrTemp[1][k] / 2L)) / arrTemp[1][k]);
                        } else {
                            RSI[i2][k] = RSI[i2][k - 1];
                        }
                    }
                }
                // The range starts from the second visible bar and ignores the first one.
                double RSI_MIN = RSI[0][this.startIndex + 1];
                double RSI_MAX = RSI_MIN;
                for (int i3 = 0; i3 < iRsiCount; i3++) {
                    for (int i4 = 1; i4 < this.displayCount; i4++) {
                        double dblValue = RSI[i3][this.startIndex + i4];
                        RSI_MAX = Math.max(RSI_MAX, dblValue);
                        RSI_MIN = Math.min(RSI_MIN, dblValue);
                    }
                }
                if (RSI_MAX <= RSI_MIN) {
                    RSI_MAX = 10000.0d + RSI_MIN;
                }
                // The shown range always reaches at least from 200000 to 800000, and values
                // outside that widen it. Example: visible values from 300000 to 600000 still give
                // an area from 200000 to 800000.
                double RSI_TOP = RSI_MAX < 800000.0d ? 800000.0d : RSI_MAX;
                if (RSI_MIN > 200000.0d) {
                    RSI_MIN = 200000.0d;
                }
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.RIGHT);
                this.textPaint.setColor(Color.WHITE);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                String strTmp = "RSI(" + iPeriod[0] + "," + iPeriod[1] + ")  RSI1: " + DataUtils.formatScaled((long) RSI[0][this.parent.selectedIndex], 2, 0);
                ValueFormatter.drawText(canvas, strTmp, this.plotLeft, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                this.textPaint.setColor(-1119103);
                int strTmp_Left = this.plotLeft + ((int) this.textPaint.measureText(strTmp));
                ValueFormatter.drawText(canvas, "  RSI2: " + DataUtils.formatScaled((long) RSI[1][this.parent.selectedIndex], 2, 0), strTmp_Left, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                int[] iLineColor = {-1, -1119103};
                // RSI_TOP is a double, so this is floating-point division even though the
                // numerator is an int.
                double dblRatio = ((this.subBottom - this.subTop) - 1) / (RSI_TOP - RSI_MIN);
                for (int i5 = 0; i5 < iRsiCount; i5++) {
                    int lineX = this.plotLeft + 1 + (this.barWidth / 2);
                    Path pathLine = new Path();
                    boolean bFirstMove = true;
                    for (int k2 = 0; k2 < this.displayCount; k2++) {
                        // Out-of-range points are skipped, and the path starts at the first point
                        // that fits. A line may therefore begin after the first column.
                        int lineY = (this.subBottom - 1) - ((int) (((RSI[i5][this.startIndex + k2] - RSI_MIN) * dblRatio) + 0.5d));
                        if (lineY >= this.subTop && lineY <= this.subBottom) {
                            if (bFirstMove) {
                                bFirstMove = false;
                                pathLine.moveTo((float) lineX, (float) lineY);
                            } else {
                                pathLine.lineTo((float) lineX, (float) lineY);
                            }
                        }
                        lineX += this.barWidth + this.barPadding;
                    }
                    this.linePaint.setAntiAlias(true);
                    this.linePaint.setColor(iLineColor[i5]);
                    CornerPathEffect cornerPathEffect = new CornerPathEffect(3.0f);
                    this.linePaint.setPathEffect(cornerPathEffect);
                    canvas.drawPath(pathLine, this.linePaint);
                }
            }
        }
    }

    /**
     * Draws a Williams %R line for the single period in the WR setting. The value is the distance
     * of the close below the window high as a share of the window span, scaled so that 100 % is
     * 1000000.
     */
    private void drawWr(Canvas canvas) {
        if (this.parent.dataList.size() > 0 && this.parent.stock != null) {
            String[] params = AppSettings.getInstance().getWrParams().split(",");
            if (params != null && params.length == 1) {
                int[] iPeriod = {DataUtils.parseIntSafe(params[0])};
                long[][] WR = new long[1][400];
                for (int j = 0; j < iPeriod.length; j++) {
                    for (int i = 0; i < this.dataCount; i++) {
                        int N = ((KLineItem) this.parent.dataList.get(i)).high;
                        int M = ((KLineItem) this.parent.dataList.get(i)).low;
                        // Same window rule as KDJ: the current bar plus up to period - 1 earlier
                        // bars.
                        int iMinMaxPeriodTemp = Math.min(i, iPeriod[j] - 1);
                        int k = 0;
                        while (k < iMinMaxPeriodTemp) {
                            N = Math.max(N, ((KLineItem) this.parent.dataList.get((i - k) - 1)).high);
                            M = Math.min(M, ((KLineItem) this.parent.dataList.get((i - k) - 1)).low);
                            k++;
                        }
                        int rsv_temp = N - M;
                        if (rsv_temp > 0) {
                            // Example: high 120, low 100 and close 115 give 5 × 1000000 / 20 =
                            // 250000.
                            WR[j][i] = (N - ((KLineItem) this.parent.dataList.get(i)).close) * 100L * 10000L / rsv_temp;
                        } else {
                            WR[j][i] = 1000000L;
                        }
                    }
                }
                // Range rules match drawRsi: start from the second visible bar, add a flat-range
                // guard of 10000, and always include 200000 to 800000.
                double WR_MIN = WR[0][this.startIndex + 1];
                double WR_MAX = WR_MIN;
                for (int i2 = 0; i2 < iPeriod.length; i2++) {
                    for (int i3 = 1; i3 < this.displayCount; i3++) {
                        double dblValue = WR[i2][this.startIndex + i3];
                        WR_MAX = Math.max(WR_MAX, dblValue);
                        WR_MIN = Math.min(WR_MIN, dblValue);
                    }
                }
                if (WR_MAX <= WR_MIN) {
                    WR_MAX = 10000.0d + WR_MIN;
                }
                double WR_MAX2 = WR_MAX < 800000.0d ? 800000.0d : WR_MAX;
                if (WR_MIN > 200000.0d) {
                    WR_MIN = 200000.0d;
                }
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.RIGHT);
                this.textPaint.setColor(Color.WHITE);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                ValueFormatter.drawText(canvas, "WR(" + iPeriod[0] + ")  WR1: " + DataUtils.formatScaled(WR[0][this.parent.selectedIndex], 2, 0), this.plotLeft, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                // Only the first color is used, since iPeriod has one entry.
                int[] iLineColor = {-1, -1119103};
                double dblRatio = ((this.subBottom - this.subTop) - 1) / (WR_MAX2 - WR_MIN);
                for (int i4 = 0; i4 < iPeriod.length; i4++) {
                    int lineX = this.plotLeft + 1 + (this.barWidth / 2);
                    Path pathLine = new Path();
                    boolean bFirstMove = true;
                    for (int k2 = 0; k2 < this.displayCount; k2++) {
                        int lineY = (this.subBottom - 1) - ((int) (((WR[i4][this.startIndex + k2] - WR_MIN) * dblRatio) + 0.5d));
                        if (lineY >= this.subTop && lineY <= this.subBottom) {
                            if (bFirstMove) {
                                bFirstMove = false;
                                pathLine.moveTo((float) lineX, (float) lineY);
                            } else {
                                pathLine.lineTo((float) lineX, (float) lineY);
                            }
                        }
                        lineX += this.barWidth + this.barPadding;
                    }
                    this.linePaint.setAntiAlias(true);
                    this.linePaint.setColor(iLineColor[i4]);
                    CornerPathEffect cornerPathEffect = new CornerPathEffect(3.0f);
                    this.linePaint.setPathEffect(cornerPathEffect);
                    canvas.drawPath(pathLine, this.linePaint);
                }
            }
        }
    }

    /**
     * Draws three BIAS lines, one per field of the BIAS setting. Each is the percent deviation of
     * the close from its smoothed close, scaled so that 1 % is 10000.
     */
    private void drawBias(Canvas canvas) {
        if (this.parent.dataList.size() > 0 && this.parent.stock != null) {
            String[] params = AppSettings.getInstance().getBiasParams().split(",");
            if (params != null && params.length == 3) {
                int[] iPeriod = {DataUtils.parseIntSafe(params[0]), DataUtils.parseIntSafe(params[1]), DataUtils.parseIntSafe(params[2])};
                double[][] BIAS = new double[3][400];
                long[] C = new long[400];
                long[][] arrTemp = new long[1][400];
                for (int i = 0; i < this.dataCount; i++) {
                    // Closes are multiplied by 10000 before smoothing, and negative values are
                    // clamped to 0.
                    C[i] = Math.max(((KLineItem) this.parent.dataList.get(i)).close * 10000L, 0L);
                }
                for (int i2 = 0; i2 < 3; i2++) {
                    System.arraycopy(C, 0, arrTemp[0], 0, this.dataCount);
                    ArraySmoother.smoothLongArray(arrTemp[0], this.dataCount, iPeriod[i2]);
                    BIAS[i2][0] = 0.0d;
                    for (int k = 1; k < this.dataCount; k++) {
                        if (arrTemp[0][k] > 0L) {
                            // Example: a close of 110, scaled to 1100000, against a smoothed
                            // 1000000 gives 100000 × 1000000 / 1000000 = 100000, which is 10 %. A
                            // non-positive average keeps the previous value.
                            BIAS[i2][k] = (((KLineItem) this.parent.dataList.get(k)).close * 10000L - arrTemp[0][k]) * 100L * 10000L / arrTemp[0][k];
                        } else {
                            BIAS[i2][k] = BIAS[i2][k - 1];
                        }
                    }
                }
                double BIAS_MIN = BIAS[0][this.startIndex + 1];
                double BIAS_MAX = BIAS_MIN;
                for (int i3 = 0; i3 < 3; i3++) {
                    for (int i4 = 1; i4 < this.displayCount; i4++) {
                        double dblValue = BIAS[i3][this.startIndex + i4];
                        BIAS_MAX = Math.max(BIAS_MAX, dblValue);
                        BIAS_MIN = Math.min(BIAS_MIN, dblValue);
                    }
                }
                // Unlike RSI and WR, BIAS is not widened to fixed bounds, so its lines span the
                // area from the lowest to the highest visible value.
                if (BIAS_MAX <= BIAS_MIN) {
                    BIAS_MAX = 10000.0d + BIAS_MIN;
                }
                this.textPaint.setTextSize(this.textSize);
                DataUtils.formatScaled((long) (BIAS_MAX + BIAS_MIN) / 2L, 2, 0);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                String strTmp = "BIAS(" + iPeriod[0] + "," + iPeriod[1] + "," + iPeriod[2] + ")  BIAS1: " + DataUtils.formatScaled((long) BIAS[0][this.parent.selectedIndex], 2, 0);
                ValueFormatter.drawText(canvas, strTmp, this.plotLeft, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                this.textPaint.setColor(-1119103);
                int strTmp_Left = this.plotLeft + ((int) this.textPaint.measureText(strTmp));
                strTmp = "  BIAS2: " + DataUtils.formatScaled((long) BIAS[1][this.parent.selectedIndex], 2, 0);
                ValueFormatter.drawText(canvas, strTmp, strTmp_Left, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                this.textPaint.setColor(Color.MAGENTA);
                int strTmp_Left2 = strTmp_Left + ((int) this.textPaint.measureText(strTmp));
                strTmp = "  BIAS3: " + DataUtils.formatScaled((long) BIAS[2][this.parent.selectedIndex], 2, 0);
                ValueFormatter.drawText(canvas, strTmp, strTmp_Left2, this.plotRight, this.plotBottom + this.textPadding, 0, this.textPaint);
                int[] iLineColor = {-1, -1119103, -65281};
                // The range can include negative values; subtracting BIAS_MIN makes the lowest one
                // land at subBottom - 1.
                double dblRatio = ((this.subBottom - this.subTop) - 1) / (BIAS_MAX - BIAS_MIN);
                for (int i5 = 0; i5 < 3; i5++) {
                    int lineX = this.plotLeft + 1 + (this.barWidth / 2);
                    Path pathLine = new Path();
                    boolean bFirstMove = true;
                    for (int k2 = 0; k2 < this.displayCount; k2++) {
                        int lineY = (this.subBottom - 1) - ((int) (((BIAS[i5][this.startIndex + k2] - BIAS_MIN) * dblRatio) + 0.5d));
                        if (lineY >= this.subTop && lineY <= this.subBottom) {
                            if (bFirstMove) {
                                bFirstMove = false;
                                pathLine.moveTo((float) lineX, (float) lineY);
                            } else {
                                pathLine.lineTo((float) lineX, (float) lineY);
                            }
                        }
                        lineX += this.barWidth + this.barPadding;
                    }
                    this.linePaint.setAntiAlias(true);
                    this.linePaint.setColor(iLineColor[i5]);
                    CornerPathEffect cornerPathEffect = new CornerPathEffect(3.0f);
                    this.linePaint.setPathEffect(cornerPathEffect);
                    canvas.drawPath(pathLine, this.linePaint);
                }
            }
        }
    }

    /**
     * Converts an x pixel to a dataList index by column. Example: with plotLeft 15 and 17-pixel
     * columns, x = 100 gives (100 - 16) / 17 = 4, so the result is startIndex + 4. The result is
     * clamped to the visible window, so x left of the plot or past the last bar maps to the first
     * or last visible bar.
     */
    final int indexAt(int x) {
        int i = (x - this.plotLeft - 1) / (this.barWidth + this.barPadding) + this.startIndex;
        if (i < this.startIndex) {
            i = this.startIndex;
        } else if (i >= this.startIndex + this.displayCount) {
            i = (this.startIndex + this.displayCount) - 1;
        }
        return i;
    }

    /**
     * Refreshes state after the bar list or the layout changes. It captures the count, moves the
     * selection to the newest bar unless the popup is shown, rebuilds the five MA series and
     * recomputes the visible window. onLayout calls it, and any caller that changes
     * parent.dataList must call it before the next draw.
     */
    final void initData() {
        String tag = KLinePopupView.TAG;
        this.dataCount = this.parent.dataList.size();
        // While the popup is shown, the current selection is kept.
        if (!this.parent.popupShown && this.dataCount > 0) {
            this.parent.selectedIndex = this.dataCount - 1;
            String str = "dataInit--->m_iIndex = " + this.parent.selectedIndex + ", mKLineNum = " + this.dataCount;
        }
        for (int i = 0; i < 5; i++) {
            DataUtils.clear(this.indicators[i].values);
            // A series is filled only when its period is positive and the list has at least that
            // many bars. Otherwise it stays cleared, and drawCandles leaves its values out of the
            // range.
            if (this.dataCount >= this.indicators[i].period && this.indicators[i].period > 0) {
                for (int j = 0; j < this.dataCount; j++) {
                    this.indicators[i].values[j] = ((KLineItem) this.parent.dataList.get(j)).close;
                }
                ArraySmoother.smoothIntArray(this.indicators[i].values, this.dataCount, this.indicators[i].period);
                // The first period - 1 results are set to 0 because those bars lack a full window.
                // drawCandles uses 0 as the marker to skip them.
                for (int j2 = 0; j2 < this.indicators[i].period - 1; j2++) {
                    this.indicators[i].values[j2] = 0;
                }
            }
        }
        // Reset so that the next draw recomputes the range from the current bars.
        this.maxPrice = 0;
        this.minPrice = 0;
        getShowNum();
    }

    /**
     * Half the layout width, which is 0 before the first layout.
     */
    public final int getClientHalfWidth() {
        return (this.clientRect.right - this.clientRect.left) / 2;
    }

    /**
     * Half a text line above the price area.
     */
    public final int getLineTop() {
        return this.plotTop - (this.textPadding / 2);
    }

    /**
     * Fits as many columns as the plot width allows and anchors the window at the end of the list,
     * so the newest bars show. Example: plotLeft 15, plotRight 1065 and 17-pixel columns give
     * (1050 - 2) / 17 = 61 slots. With 100 bars that means startIndex 39 and displayCount 61; with
     * 30 bars it means startIndex 0 and displayCount 30. With no bars, or no room for a column,
     * nothing changes.
     */
    final void getShowNum() {
        if (this.dataCount > 0) {
            this.visibleCount = (this.plotRight - this.plotLeft) - 2;
            this.visibleCount /= this.barWidth + this.barPadding;
            if (this.visibleCount > 0) {
                this.startIndex = this.dataCount - this.visibleCount;
                if (this.startIndex < 0) {
                    this.startIndex = 0;
                }
                this.displayCount = this.dataCount - this.startIndex;
                if (this.displayCount > this.visibleCount) {
                    this.displayCount = this.visibleCount;
                }
            }
        }
    }

    /**
     * Draws the frame and grid first. The upper area then gets either Bollinger mode (barCount 11)
     * or drawCandles, the lower area gets the indicator chosen by techType, and the crosshair and
     * date box come last when the popup is shown.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        String strXTXT;
        super.onDraw(canvas);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setPathEffect(null);
        this.linePaint.setColor(-12826542);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(1.0f);
        // Horizontal lines at plotTop + k × gridStep for k = 0 to 5, plus one at plotBottom, mark
        // six rows, followed by the side lines. The lower area gets its own frame.
        canvas.drawLine((float) this.plotLeft, (float) this.plotTop, (float) this.plotRight, (float) this.plotTop, this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) ((int) (((double) this.plotTop) + this.gridStep)), (float) this.plotRight, (float) ((int) (((double) this.plotTop) + this.gridStep)), this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) ((int) (((double) this.plotTop) + (this.gridStep * 2.0d))), (float) this.plotRight, (float) ((int) (((double) this.plotTop) + (this.gridStep * 2.0d))), this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) ((int) (((double) this.plotTop) + (this.gridStep * 3.0d))), (float) this.plotRight, (float) ((int) (((double) this.plotTop) + (this.gridStep * 3.0d))), this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) ((int) (((double) this.plotTop) + (this.gridStep * 4.0d))), (float) this.plotRight, (float) ((int) (((double) this.plotTop) + (this.gridStep * 4.0d))), this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) ((int) (((double) this.plotTop) + (this.gridStep * 5.0d))), (float) this.plotRight, (float) ((int) (((double) this.plotTop) + (this.gridStep * 5.0d))), this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) this.plotBottom, (float) this.plotRight, (float) this.plotBottom, this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) this.plotTop, (float) this.plotLeft, (float) this.plotBottom, this.linePaint);
        canvas.drawLine((float) this.plotRight, (float) this.plotTop, (float) this.plotRight, (float) this.plotBottom, this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) this.subTop, (float) this.plotRight, (float) this.subTop, this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) this.subBottom, (float) this.plotRight, (float) this.subBottom, this.linePaint);
        canvas.drawLine((float) this.plotLeft, (float) this.subTop, (float) this.plotLeft, (float) this.subBottom, this.linePaint);
        canvas.drawLine((float) this.plotRight, (float) this.subTop, (float) this.plotRight, (float) this.subBottom, this.linePaint);
        // barCount 11 switches the upper area to candles with Bollinger bands. This branch repeats
        // the candle drawing of drawCandles, but with a price range that also includes the bands.
        if (this.parent.barCount == 11) {
            if (this.dataCount > 0 && this.parent.stock != null) {
                if (this.dataCount > 0 && this.startIndex < this.dataCount) {
                    this.maxPrice = ((KLineItem) this.parent.dataList.get(this.startIndex)).high;
                    this.minPrice = ((KLineItem) this.parent.dataList.get(this.startIndex)).low;
                    for (int i4 = 0; i4 < this.displayCount; i4++) {
                        this.maxPrice = this.maxPrice < ((KLineItem) this.parent.dataList.get(this.startIndex + i4)).high ? ((KLineItem) this.parent.dataList.get(this.startIndex + i4)).high : this.maxPrice;
                        this.minPrice = this.minPrice > ((KLineItem) this.parent.dataList.get(this.startIndex + i4)).low ? ((KLineItem) this.parent.dataList.get(this.startIndex + i4)).low : this.minPrice;
                    }
                }
                if (this.maxPrice <= this.minPrice) {
                    this.maxPrice = this.minPrice + 6000;
                }
                long maxHigh = this.maxPrice;
                long minHigh = this.minPrice;
                long[][] boll2 = new long[3][400];
                // With fewer than 20 bars no bands are computed. The band arrays stay 0 and the
                // range is just the bars' high and low.
                if (this.dataCount >= 20) {
                    long[] C2 = new long[400];
                    long[] fSquare = new long[400];
                    for (int i7 = 0; i7 < this.dataCount; i7++) {
                        // Non-negative closes feed both the middle band, which is smoothed with
                        // period 20, and the deviation pass below.
                        C2[i7] = Math.max(((KLineItem) this.parent.dataList.get(i7)).close, 0);
                    }
                    System.arraycopy(C2, 0, boll2[0], 0, this.dataCount);
                    System.arraycopy(C2, 0, fSquare, 0, this.dataCount);
                    ArraySmoother.smoothLongArray(boll2[0], this.dataCount, 20);
                    long[] fAverage = boll2[0];
                    // standard deviation over the last 20 bars, written back into fSquare
                    int t0 = this.dataCount - 1;
                    int sum_t0 = this.dataCount - 20;
                    // Walking from the last bar down lets each result be written into fSquare[t0],
                    // while the windows still to come, which end below t0, read only untouched
                    // closes. Each window sums the squared difference between a close and the
                    // middle band at that same bar.
                    while (sum_t0 >= 0) {
                        long lSquareSum = 0L;
                        int i8 = 0;
                        int sum_t2 = t0;
                        while (i8 < 20) {
                            lSquareSum = (long) (lSquareSum + Math.pow(fSquare[sum_t2] - fAverage[sum_t2], 2.0d));
                            // This is rewritten on every inner step, so only the value after the
                            // 20th term is kept.
                            fSquare[t0] = (int) (Math.sqrt(lSquareSum / 20L) + 0.5d);
                            i8++;
                            sum_t2--;
                        }
                        sum_t0--;
                        t0--;
                    }
                    // Upper band = middle + 2 × deviation, and lower band = middle − 2 ×
                    // deviation. Where the middle band is not positive, the previous band value is
                    // carried forward.
                    boll2[1][0] = 0L;
                    for (int j = 1; j < this.dataCount; j++) {
                        if (boll2[0][j] > 0L) {
                            boll2[1][j] = boll2[0][j] + 2L * fSquare[j];
                        } else {
                            boll2[1][j] = boll2[1][j - 1];
                        }
                    }
                    boll2[2][0] = 0L;
                    for (int k2 = 1; k2 < this.dataCount; k2++) {
                        if (boll2[0][k2] > 0L) {
                            boll2[2][k2] = boll2[0][k2] - 2L * fSquare[k2];
                        } else {
                            boll2[2][k2] = boll2[2][k2 - 1];
                        }
                    }
                    // Bars 0 to 18 have no full 20-bar window, so all three bands are zeroed
                    // there.
                    for (int k3 = 0; k3 < 3; k3++) {
                        for (int j2 = 0; j2 < 19; j2++) {
                            boll2[k3][j2] = 0L;
                        }
                    }
                    // The range top is the larger of the highest upper band, taken from the second
                    // visible bar on, and the highest bar high. The bottom is the smaller of the
                    // lowest positive lower band and the lowest low, so zeroed band entries do not
                    // drag it to 0.
                    long lUpperMax = boll2[1][this.startIndex + 1];
                    for (int k4 = 1; k4 < this.displayCount; k4++) {
                        lUpperMax = Math.max(lUpperMax, boll2[1][this.startIndex + k4]);
                    }
                    maxHigh = Math.max(lUpperMax, this.maxPrice);
                    long lLowerMin = maxHigh;
                    for (int k5 = 1; k5 < this.displayCount; k5++) {
                        long lLower = boll2[2][this.startIndex + k5];
                        if (lLower > 0L) {
                            lLowerMin = Math.min(lLowerMin, lLower);
                        }
                    }
                    minHigh = Math.min(lLowerMin, this.minPrice);
                    // A flat range gets 6000 units added so the ratio below has a span.
                    if (maxHigh <= minHigh) {
                        maxHigh = 6000L + minHigh;
                    }
                }
                this.linePaint.setAntiAlias(false);
                this.linePaint.setPathEffect(null);
                this.linePaint.setStyle(Paint.Style.FILL);
                // The same price-to-pixel mapping as drawCandles, but over minHigh to maxHigh.
                double dblRatio = ((double) ((this.plotBottom - this.plotTop) - (this.textPadding * 2))) / (maxHigh - minHigh);
                int lineX = this.plotLeft + 1;
                int iTextColor2 = ColorPalette.COLOR_ALERT_RED;
                boolean bMinPrice = false;
                boolean bMaxPrice = false;
                for (int i9 = 0; i9 < this.displayCount; i9++) {
                    KLineItem klCur = (KLineItem) this.parent.dataList.get(this.startIndex + i9);
                    if (klCur.open <= 0) {
                        klCur.open = klCur.close;
                    }
                    if (klCur.high <= 0) {
                        klCur.high = klCur.close;
                    }
                    if (klCur.low <= 0) {
                        klCur.low = klCur.close;
                    }
                    int iTopY2 = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.open - minHigh)) * dblRatio) + 0.5d));
                    int iTopY3 = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.high - minHigh)) * dblRatio) + 0.5d));
                    int iBottomY = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.low - minHigh)) * dblRatio) + 0.5d));
                    int iBottomY2 = (this.plotBottom - this.textPadding) - ((int) ((((double) (klCur.close - minHigh)) * dblRatio) + 0.5d));
                    int iTopY4 = Math.max(iTopY2, this.plotTop);
                    int iTopY5 = Math.max(iTopY3, this.plotTop);
                    int iBottomY3 = Math.min(iBottomY, this.plotBottom);
                    int iBottomY4 = Math.min(iBottomY2, this.plotBottom);
                    int iCenterX = lineX + ((this.barWidth - 1) / 2);
                    // Extreme labels still mark the bar high and low, not the band-widened range,
                    // and follow the same first-match and right-edge rules as drawCandles.
                    if (klCur.high == this.maxPrice && !bMaxPrice) {
                        this.textPaint.setColor(Color.WHITE);
                        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        this.textPaint.setTextSize(this.textSize);
                        this.textPaint.setTextAlign(Paint.Align.LEFT);
                        int iTextWidth = (int) this.textPaint.measureText(ValueFormatter.formatDecimal(this.maxPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate));
                        if (lineX + iTextWidth > this.plotRight) {
                            ValueFormatter.drawPrice(canvas, (this.plotRight - iTextWidth) - 2, iTopY5 - this.textPadding, this.maxPrice, this.maxPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                        } else {
                            ValueFormatter.drawPrice(canvas, lineX, iTopY5 - this.textPadding, this.maxPrice, this.maxPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                        }
                        bMaxPrice = true;
                    }
                    if (klCur.low == this.minPrice && !bMinPrice) {
                        this.textPaint.setColor(Color.WHITE);
                        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        this.textPaint.setTextSize(this.textSize);
                        this.textPaint.setTextAlign(Paint.Align.LEFT);
                        int iTextWidth2 = (int) this.textPaint.measureText(ValueFormatter.formatDecimal(this.minPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate));
                        if (lineX + iTextWidth2 > this.plotRight) {
                            ValueFormatter.drawPrice(canvas, (this.plotRight - iTextWidth2) - 2, iBottomY3, this.minPrice, this.minPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                        } else {
                            ValueFormatter.drawPrice(canvas, lineX, iBottomY3, this.minPrice, this.minPrice, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                        }
                        bMinPrice = true;
                    }
                    // The candle color and shape rules match drawCandles exactly.
                    if (klCur.close > klCur.open) {
                        this.linePaint.setColor(ColorPalette.COLOR_ALERT_RED);
                        this.linePaint.setStyle(Paint.Style.STROKE);
                        iTextColor2 = ColorPalette.COLOR_ALERT_RED;
                        Rect crPoint = new Rect();
                        if (iTopY4 == iBottomY4) {
                            crPoint.set(lineX, iBottomY4 - 1, this.barWidth + lineX, iTopY4);
                        } else {
                            crPoint.set(lineX, iBottomY4, this.barWidth + lineX, iTopY4);
                        }
                        canvas.drawRect(crPoint, this.linePaint);
                        canvas.drawLine((float) iCenterX, (float) iBottomY4, (float) iCenterX, (float) iTopY5, this.linePaint);
                        canvas.drawLine((float) iCenterX, (float) iTopY4, (float) iCenterX, (float) iBottomY3, this.linePaint);
                    } else if (klCur.close < klCur.open) {
                        this.linePaint.setColor(ColorPalette.COLOR_GREEN_ALT);
                        this.linePaint.setStyle(Paint.Style.FILL);
                        iTextColor2 = ColorPalette.COLOR_GREEN_ALT;
                        Rect crPoint2 = new Rect();
                        if (iTopY4 == iBottomY4) {
                            crPoint2.set(lineX, iTopY4 - 1, this.barWidth + lineX, iBottomY4);
                        } else {
                            crPoint2.set(lineX, iTopY4, this.barWidth + lineX, iBottomY4);
                        }
                        canvas.drawRect(crPoint2, this.linePaint);
                        canvas.drawLine((float) iCenterX, (float) iBottomY4, (float) iCenterX, (float) iBottomY3, this.linePaint);
                        canvas.drawLine((float) iCenterX, (float) iTopY4, (float) iCenterX, (float) iTopY5, this.linePaint);
                    } else if ((this.startIndex + i9) <= 0 || ((KLineItem) this.parent.dataList.get(this.startIndex + i9)).close > ((KLineItem) this.parent.dataList.get((this.startIndex + i9) - 1)).close) {
                        this.linePaint.setColor(ColorPalette.COLOR_ALERT_RED);
                        iTextColor2 = ColorPalette.COLOR_ALERT_RED;
                        canvas.drawLine((float) lineX, (float) iTopY4, (float) (this.barWidth + lineX), (float) iTopY4, this.linePaint);
                        canvas.drawLine((float) iCenterX, (float) iTopY5, (float) iCenterX, (float) iBottomY3, this.linePaint);
                    } else if (((KLineItem) this.parent.dataList.get(this.startIndex + i9)).close < ((KLineItem) this.parent.dataList.get((this.startIndex + i9) - 1)).close) {
                        this.linePaint.setColor(ColorPalette.COLOR_GREEN_ALT);
                        iTextColor2 = ColorPalette.COLOR_GREEN_ALT;
                        canvas.drawLine((float) lineX, (float) iTopY4, (float) (this.barWidth + lineX), (float) iTopY4, this.linePaint);
                        canvas.drawLine((float) iCenterX, (float) iTopY5, (float) iCenterX, (float) iBottomY3, this.linePaint);
                    } else {
                        this.linePaint.setColor(iTextColor2);
                        canvas.drawLine((float) lineX, (float) iTopY4, (float) (this.barWidth + lineX), (float) iTopY4, this.linePaint);
                        canvas.drawLine((float) iCenterX, (float) iTopY5, (float) iCenterX, (float) iBottomY3, this.linePaint);
                    }
                    lineX += this.barWidth + this.barPadding;
                }
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                // The legend row at topY shows the middle, upper and lower band at selectedIndex,
                // formatted with the stock's priceDecimal and priceRate.
                int m_iStrLeft = this.plotLeft;
                String strXTXT2 = "BOLL-M(20,2)  BOLL: " + DataUtils.formatScaled(boll2[0][this.parent.selectedIndex], this.parent.stock.priceDecimal, this.parent.stock.priceRate);
                ValueFormatter.drawText(canvas, strXTXT2, m_iStrLeft, this.plotRight, this.topY, 0, this.textPaint);
                this.textPaint.setColor(-1119103);
                int m_iStrLeft2 = m_iStrLeft + ((int) this.textPaint.measureText(strXTXT2));
                strXTXT2 = "  UB: " + DataUtils.formatScaled(boll2[1][this.parent.selectedIndex], this.parent.stock.priceDecimal, this.parent.stock.priceRate);
                ValueFormatter.drawText(canvas, strXTXT2, m_iStrLeft2, this.plotRight, this.topY, 0, this.textPaint);
                this.textPaint.setColor(Color.MAGENTA);
                int m_iStrLeft3 = m_iStrLeft2 + ((int) this.textPaint.measureText(strXTXT2));
                ValueFormatter.drawText(canvas, "  LB: " + DataUtils.formatScaled(boll2[2][this.parent.selectedIndex], this.parent.stock.priceDecimal, this.parent.stock.priceRate), m_iStrLeft3, this.plotRight, this.topY, 0, this.textPaint);
                this.linePaint.setAntiAlias(true);
                this.linePaint.setStyle(Paint.Style.STROKE);
                int[] iLineColor = {-1, -1119103, -65281};
                for (int i11 = 0; i11 < 3; i11++) {
                    int iDisplayStartIndex;
                    // Lines start at list index 19, the first bar with band values. Example: with
                    // startIndex 5 that is 14 columns in.
                    if (19 - this.startIndex > 0) {
                        iDisplayStartIndex = 19 - this.startIndex;
                    } else {
                        iDisplayStartIndex = 0;
                    }
                    int iRealStartIndex = this.startIndex + iDisplayStartIndex;
                    int lineX2D = (this.plotLeft + 1 + (((this.barWidth + this.barPadding) * iDisplayStartIndex))) + (this.barWidth / 2);
                    int lineY = (this.plotBottom - this.textPadding) - ((int) ((((double) (boll2[i11][iRealStartIndex] - minHigh)) * dblRatio) + 0.5d));
                    Path linePath = new Path();
                    linePath.moveTo((float) lineX2D, (float) lineY);
                    for (int k = 1; k < this.displayCount - iDisplayStartIndex; k++) {
                        lineX2D += this.barWidth + this.barPadding;
                        lineY = (this.plotBottom - this.textPadding) - ((int) ((((double) (boll2[i11][iRealStartIndex + k] - minHigh)) * dblRatio) + 0.5d));
                        // Points outside the price area are skipped, the same as for the MA lines.
                        if (lineY >= this.plotTop && lineY <= this.plotBottom) {
                            linePath.lineTo((float) lineX2D, (float) lineY);
                        }
                    }
                    this.linePaint.setColor(iLineColor[i11]);
                    CornerPathEffect cornerPathEffect = new CornerPathEffect(3.0f);
                    this.linePaint.setPathEffect(cornerPathEffect);
                    canvas.drawPath(linePath, this.linePaint);
                }
                if (this.parent.chartType == 1 || this.parent.chartType == 2 || this.parent.chartType == 3) {
                    strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get(this.startIndex)).date);
                } else {
                    strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get(this.startIndex)).date);
                    if (strXTXT.length() >= 4) {
                        strXTXT = strXTXT.substring(strXTXT.length() - 4, strXTXT.length());
                    }
                    strXTXT = (strXTXT + " ") + DataUtils.formatTime(((KLineItem) this.parent.dataList.get(this.startIndex)).time / 100);
                }
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                float fSystemTextSize = getResources().getDimension(R.dimen.font_screen_F);
                this.textPaint.setTextSize(fSystemTextSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                int iTextWidth3 = (int) this.textPaint.measureText(strXTXT);
                ValueFormatter.drawText(canvas, strXTXT, this.plotLeft + 2, (this.plotLeft + 2) + iTextWidth3, this.plotBottom, this.plotBottom + this.textPadding, this.textPaint);
                if (this.parent.chartType == 1 || this.parent.chartType == 2 || this.parent.chartType == 3) {
                    strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get((this.startIndex + this.displayCount) - 1)).date);
                } else {
                    strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get((this.startIndex + this.displayCount) - 1)).date);
                    if (strXTXT.length() >= 4) {
                        strXTXT = strXTXT.substring(strXTXT.length() - 4, strXTXT.length());
                    }
                    strXTXT = (strXTXT + " ") + DataUtils.formatTime(((KLineItem) this.parent.dataList.get((this.startIndex + this.displayCount) - 1)).time / 100);
                }
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                float fSystemTextSize2 = getResources().getDimension(R.dimen.font_screen_F);
                this.textPaint.setTextSize(fSystemTextSize2);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setColor(Color.WHITE);
                int iTextWidth4 = (int) this.textPaint.measureText(strXTXT);
                ValueFormatter.drawText(canvas, strXTXT, (this.plotRight - 2) - iTextWidth4, this.plotRight - 2, this.plotBottom, this.plotBottom + this.textPadding, this.textPaint);
                // The scale labels split the band-widened range into six integer steps, as in
                // drawCandles.
                int lSegmentValue = (int) ((maxHigh - minHigh) / 6L);
                this.textPaint.setColor(ColorPalette.COLOR_GRAY);
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                int iMinValue = (int) minHigh;
                ValueFormatter.drawPrice(canvas, this.plotLeft + 2, this.plotBottom - this.textPadding, iMinValue, iMinValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                this.textPaint.setColor(ColorPalette.COLOR_GRAY);
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                int iScaleValue = (int) (lSegmentValue + minHigh);
                ValueFormatter.drawPrice(canvas, this.plotLeft + 2, (int) (this.plotBottom - this.gridStep - this.textPadding), iScaleValue, iScaleValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                this.textPaint.setColor(ColorPalette.COLOR_GRAY);
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                int iScaleValue2 = (int) (lSegmentValue * 2 + minHigh);
                ValueFormatter.drawPrice(canvas, this.plotLeft + 2, (int) (this.plotBottom - this.gridStep * 2.0d - this.textPadding), iScaleValue2, iScaleValue2, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                this.textPaint.setColor(ColorPalette.COLOR_GRAY);
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                int iScaleValue3 = (int) (lSegmentValue * 3 + minHigh);
                ValueFormatter.drawPrice(canvas, this.plotLeft + 2, (int) (this.plotBottom - this.gridStep * 3.0d - this.textPadding), iScaleValue3, iScaleValue3, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                this.textPaint.setColor(ColorPalette.COLOR_GRAY);
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                int iScaleValue4 = (int) (lSegmentValue * 4 + minHigh);
                ValueFormatter.drawPrice(canvas, this.plotLeft + 2, (int) (this.plotBottom - this.gridStep * 4.0d - this.textPadding), iScaleValue4, iScaleValue4, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                this.textPaint.setColor(ColorPalette.COLOR_GRAY);
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                int iScaleValue5 = (int) (lSegmentValue * 5 + minHigh);
                ValueFormatter.drawPrice(canvas, this.plotLeft + 2, (int) (this.plotBottom - this.gridStep * 5.0d - this.textPadding), iScaleValue5, iScaleValue5, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
                this.textPaint.setColor(ColorPalette.COLOR_GRAY);
                this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                int iMaxValue = (int) maxHigh;
                ValueFormatter.drawPrice(canvas, this.plotLeft + 2, this.topY + this.textPadding, iMaxValue, iMaxValue, this.parent.stock.priceDecimal, this.parent.stock.priceRate, this.textPaint, true);
            }
        } else {
            drawCandles(canvas);
        }
        // techType 1 to 6 selects volume, MACD, KDJ, RSI, WR or BIAS. Any other value leaves the
        // lower area framed but empty.
        if (this.parent.techType == 1) {
            drawVolume(canvas);
        } else if (this.parent.techType == 2) {
            drawMacd(canvas);
        } else if (this.parent.techType == 3) {
            drawKdj(canvas);
        } else if (this.parent.techType == 4) {
            drawRsi(canvas);
        } else if (this.parent.techType == 5) {
            drawWr(canvas);
        } else if (this.parent.techType == 6) {
            drawBias(canvas);
        }
        // The crosshair is drawn only while the popup is shown and the list is non-empty.
        if (this.parent.dataList.size() > 0 && this.parent.popupShown) {
            // Column center of the selected bar, counted from startIndex.
            int lineX = (this.plotLeft + 2) + ((this.parent.selectedIndex - this.startIndex) * (this.barWidth + this.barPadding)) + (this.barWidth / 2);
            this.linePaint.setAntiAlias(true);
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setColor(Color.GRAY);
            DashPathEffect fxPatheffect = new DashPathEffect(new float[]{3.0f, 2.0f}, 0.0f);
            this.linePaint.setPathEffect(fxPatheffect);
            Path parPath = new Path();
            parPath.moveTo((float) lineX, (float) this.plotTop);
            parPath.lineTo((float) lineX, (float) this.plotBottom);
            canvas.drawPath(parPath, this.linePaint);
            parPath.moveTo((float) lineX, (float) this.subTop);
            parPath.lineTo((float) lineX, (float) this.subBottom);
            canvas.drawPath(parPath, this.linePaint);
            // setAlpha must follow setColor, because setColor replaces the alpha. The setColor(Color.WHITE)
            // below restores full opacity for the label text.
            this.textPaint.setColor(ColorPalette.COLOR_ORANGE);
            this.textPaint.setAlpha(228);
            this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.measureText("20100101");
            int iLabelWidth;
            // The box width is a fixed sample string's measured width plus 10 pixels. One sample
            // is used for chartType 1 to 3 and another for the other types, matching the two date
            // label formats.
            if (this.parent.chartType == 1 || this.parent.chartType == 2 || this.parent.chartType == 3) {
                iLabelWidth = ((int) this.textPaint.measureText("20100101")) + 10;
            } else {
                iLabelWidth = ((int) this.textPaint.measureText("0101 00:00")) + 10;
            }
            RectF xRect = new RectF();
            // The box fills the gap between plotBottom and subTop. It is centered on the line
            // unless it would pass the view's right edge, in which case it ends at right - 1.
            if ((iLabelWidth / 2) + lineX < this.right) {
                xRect.set((float) (lineX - (iLabelWidth / 2)), (float) (this.plotBottom + 1), (float) (lineX + (iLabelWidth / 2)), (float) (this.subTop - 1));
            } else {
                xRect.set((float) ((this.right - 1) - iLabelWidth), (float) (this.plotBottom + 1), (float) (this.right - 1), (float) (this.subTop - 1));
            }
            // The box is filled with the semi-transparent orange set above.
            canvas.drawRoundRect(xRect, 5.0f, 5.0f, this.textPaint);
            this.textPaint.setColor(Color.WHITE);
            this.textPaint.setTextSize(this.textSize);
            // The date text follows the same format rules as the axis labels, here for the
            // selected bar.
            if (this.parent.chartType == 1 || this.parent.chartType == 2 || this.parent.chartType == 3) {
                strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get(this.parent.selectedIndex)).date);
            } else {
                strXTXT = DataUtils.toDecimalString(((KLineItem) this.parent.dataList.get(this.parent.selectedIndex)).date);
                if (strXTXT.length() >= 4) {
                    strXTXT = strXTXT.substring(strXTXT.length() - 4, strXTXT.length());
                }
                strXTXT = (strXTXT + " ") + DataUtils.formatTime(((KLineItem) this.parent.dataList.get(this.parent.selectedIndex)).time / 100);
            }
            ValueFormatter.drawText(canvas, strXTXT, (int) xRect.left, (int) xRect.right, (int) xRect.top, (int) xRect.bottom, this.textPaint);
        }
    }

    /**
     * Recomputes the geometry only when the bounds change, then calls initData so the visible
     * window fits the new width. Example: bottom 810, right 1080, left 0 and textPadding 20 give
     * subBottom 800, plotTop 20, gridStep (800 − 20 − 40) / 8 = 92.5, subTop (int)(800 − 185) =
     * 615, plotBottom 575, plotLeft 15 and plotRight 1065.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.clientRect.set(left, top, right, bottom);
            String tag = KLinePopupView.TAG;
            String str = "onLayout--->top = " + this.clientRect.top + ", bottom = " + this.clientRect.bottom + ", left = " + this.clientRect.left + ", right = " + this.clientRect.right;
            this.left = this.clientRect.left;
            this.right = this.clientRect.right;
            this.topY = 0;
            // The plot areas keep a 15-pixel margin on each side.
            this.plotLeft = this.left + 15;
            this.plotRight = this.clientRect.right - 15;
            this.plotTop = this.topY + this.textPadding;
            this.subBottom = this.clientRect.bottom - 10;
            // gridStep is one eighth of the height from plotTop to subBottom after two text lines
            // are reserved. Six steps go to the price area and two to the lower area, and the
            // reserved lines between them hold the dates and the lower legend.
            this.gridStep = (double) ((this.subBottom - this.plotTop) - (this.textPadding * 2));
            this.gridStep /= 8.0d;
            this.subTop = (int) (((double) this.subBottom) - (this.gridStep * 2.0d));
            this.plotBottom = this.subTop - (this.textPadding * 2);
            initData();
        }
    }
}
