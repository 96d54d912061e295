package com.galrero.market.tools;

import net.sourceforge.pinyin4j.PinyinHelper;

public final class PinyinInitialTable
{
  /**
   * Returns the lower-case pinyin initial of a Chinese character, taking its first reading, e.g.
   * 'z' for 中. Callers subtract 32 to get the upper-case letter. A character without pinyin
   * returns its own code plus 32, so the same subtraction gives the character back unchanged.
   */
  public static int initialOf(char ch)
  {
    String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch);
    if (readings == null || readings.length == 0 || readings[0].isEmpty())
      return ch + 32;
    return readings[0].charAt(0);
  }
}
