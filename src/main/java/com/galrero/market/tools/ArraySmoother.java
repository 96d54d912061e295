/*
 * Smooths int and long arrays in place over their first arraySize entries. The moving-average pair
 * gives each entry from index smoothSize on the rounded mean of the smoothSize entries ending at
 * it. The exponential pair carries a running average forward instead.
 */
package com.galrero.market.tools;

public final class ArraySmoother
{
  public static final void smoothIntArray(int[] dataArray, int arraySize, int smoothSize)
  {
    int half = smoothSize / 2;
    if ((arraySize < 2) || (smoothSize < 2))
      return;
    if (smoothSize < arraySize)
    {
      int dst = arraySize - 1;
      long sum = 0L;
      // The window starts at the last smoothSize entries and the pass runs right to left, so old
      // and the added tail entry are still unsmoothed when read.
      for (int k = dst; k > dst - smoothSize; k--)
        sum += dataArray[k];
      int remaining = arraySize - smoothSize;
      for (int tail = dst - smoothSize; remaining > 0; tail--)
      {
        int old = dataArray[dst];
        dataArray[dst] = (int)((half + sum) / smoothSize);
        sum = sum - old + dataArray[tail];
        remaining--;
        dst--;
      }
    }
    // Entries below smoothSize get the mean of everything up to them; e.g. smoothSize 3 on
    // {3,6,9,12} gives {3,5,6,9}.
    int count = Math.min(arraySize, smoothSize);
    long sum = 0L;
    for (int m = 0; m < count; m++)
    {
      sum += dataArray[m];
      dataArray[m] = ((int)(((m + 1) / 2 + sum) / (m + 1)));
    }
  }

  public static void smoothLongArray(long[] dataArray, int arraySize, int smoothSize)
  {
    int half = smoothSize / 2;
    if ((arraySize < 2) || (smoothSize < 2))
      return;
    if (smoothSize < arraySize)
    {
      int dst = arraySize - 1;
      long sum = 0L;
      for (int k = dst; k > dst - smoothSize; k--)
        sum += dataArray[k];
      int remaining = arraySize - smoothSize;
      for (int tail = dst - smoothSize; remaining > 0; tail--)
      {
        long old = dataArray[dst];
        dataArray[dst] = ((half + sum) / smoothSize);
        sum = sum - old + dataArray[tail];
        remaining--;
        dst--;
      }
    }
    int count = Math.min(arraySize, smoothSize);
    long sum = 0L;
    for (int m = 0; m < count; m++)
    {
      sum += dataArray[m];
      dataArray[m] = (((m + 1) / 2 + sum) / (m + 1));
    }
  }

  public static void exponentialSmoothIntArray(int[] dataArray, int arraySize, int smoothSize)
  {
    if (smoothSize <= 0)
      return;
    int count = Math.min(smoothSize, arraySize);
    long sum = dataArray[0];
    for (int j = 1; j < count; j++)
    {
      sum += dataArray[j];
      dataArray[j] = ((int)(((j + 1) / 2 + sum) / (j + 1)));
    }
    // scaled holds smoothSize*1000 times the average, and each step weights the new value by
    // 2/(smoothSize+1); with smoothSize 3 after {3,6,9}, the value 12 gives (72000+36000)/4 =
    // 27000, output 9.
    long weight = smoothSize * 2 * 1000;
    long divisor = smoothSize * 1000;
    long scaled = sum * 1000L;
    for (int k = smoothSize; k < arraySize; k++)
    {
      scaled = (dataArray[k] * weight + scaled * (smoothSize - 1)) / (smoothSize + 1);
      dataArray[k] = ((int)(scaled / divisor));
    }
  }

  public static void exponentialSmoothLongArray(long[] dataArray, int arraySize, int smoothSize)
  {
    if (1 < smoothSize)
    {
      long l = dataArray[0];
      for (int i = 1; i < arraySize; i++)
      {
        // Unlike the int version, this weights each value by 1/smoothSize, rounded; smoothSize 4
        // taking 0 then 8 gives (8+0+2)/4 = 2.
        l = (dataArray[i] * 1L + l * (smoothSize - 1) + smoothSize / 2) / smoothSize;
        dataArray[i] = l;
      }
    }
  }
}
