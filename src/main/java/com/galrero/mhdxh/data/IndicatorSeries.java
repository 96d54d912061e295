package com.galrero.mhdxh.data;

/**
 * One moving-average line of the K-line chart: its period, colour and a value per bar.
 */
public class IndicatorSeries {
    public int period;
    public int color;
    public int[] values = new int[400];
}
