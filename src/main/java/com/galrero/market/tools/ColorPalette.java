/*
 * Shared ARGB color ints built with android.graphics.Color. All are fully opaque except
 * COLOR_RED_TRANSLUCENT, and COLOR_BLUE uses argb with alpha 255, so it equals what rgb would
 * give. Three pairs hold identical values: COLOR_RED and COLOR_ALERT_RED, COLOR_GREEN and
 * COLOR_GREEN_ALT, and COLOR_YELLOW and COLOR_YELLOW_ALT. Comparing a color against them cannot
 * tell which name was meant.
 */
package com.galrero.market.tools;

import android.graphics.Color;

public final class ColorPalette
{
  public static final int COLOR_RED = Color.rgb(234, 68, 80);
  public static final int COLOR_GREEN = Color.rgb(48, 178, 75);
  public static final int COLOR_DARK_RED = Color.rgb(180, 6, 27);
  public static final int COLOR_BLUE = Color.argb(255, 36, 144, 252);
  public static final int COLOR_YELLOW = Color.rgb(255, 255, 0);
  public static final int COLOR_ORANGE = Color.rgb(255, 126, 0);
  public static final int COLOR_GOLD = Color.rgb(255, 200, 0);
  public static final int COLOR_YELLOW_ALT = Color.rgb(255, 255, 0);
  public static final int COLOR_LIGHT_GRAY = Color.rgb(208, 213, 221);
  public static final int COLOR_SAGE = Color.rgb(144, 196, 126);
  /**
   * Alpha 200 of 255 lets about a fifth of what is beneath show through.
   */
  public static final int COLOR_RED_TRANSLUCENT = Color.argb(200, 195, 62, 88);
  public static final int COLOR_ALERT_RED = Color.rgb(234, 68, 80);
  public static final int COLOR_GREEN_ALT = Color.rgb(48, 178, 75);
  public static final int COLOR_NAVY = Color.rgb(16, 38, 55);
  public static final int COLOR_AMBER = Color.rgb(232, 117, 2);
  public static final int COLOR_WHITE_SMOKE = Color.rgb(250, 250, 250);
  public static final int COLOR_CHARCOAL = Color.rgb(33, 37, 44);
  public static final int COLOR_ORANGE_LIGHT = Color.rgb(237, 138, 36);
  public static final int COLOR_NEAR_BLACK = Color.rgb(34, 34, 34);
  public static final int COLOR_GRAY = Color.rgb(153, 153, 153);
  public static final int COLOR_SLATE = Color.rgb(66, 70, 76);
  public static final int COLOR_OFF_WHITE = Color.rgb(245, 245, 250);
  public static final int COLOR_PALE_GRAY = Color.rgb(240, 240, 245);
  public static final int COLOR_DIM_GRAY = Color.rgb(94, 94, 99);
  public static final int COLOR_SAFFRON = Color.rgb(242, 165, 35);
  public static final int COLOR_SILVER = Color.rgb(141, 144, 149);
}
