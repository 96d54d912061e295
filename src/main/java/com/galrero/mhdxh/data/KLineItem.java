/*
 * Holds one bar's date and time, its open, high, low, close and settle prices as integers, its
 * volume, amount, open interest and two labels.
 */
package com.galrero.mhdxh.data;

/**
 * One K-line bar. Prices are scaled integers.
 */
public class KLineItem {
    public int date;
    public int time;
    public int open;
    public int high;
    public int low;
    public int close;
    public int settle;
    public long volume;
    public long amount;
    public double extraVolume;
    public double openInterest;
    public String label;
    public String subLabel;
}
