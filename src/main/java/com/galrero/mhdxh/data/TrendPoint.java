package com.galrero.mhdxh.data;

/**
 * One point of the time-share chart. Prices are scaled integers.
 */
public class TrendPoint {
    public int date;
    public int time;
    public int open;
    public int high;
    public int low;
    public int price;
    public int average;
    public double volume;
    public double amount;
    public double extraVolume;
    public double openInterest;
}
