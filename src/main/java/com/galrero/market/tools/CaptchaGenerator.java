/*
 * Draws a random decimal code of codeLength digits on a fresh white 100x40 bitmap, each digit in
 * its own random color, weight and height, and remembers the last code for getCode. Digits are
 * placed left to right by a cursor that createImage resets and randomPadding advances, so the two
 * must run in that order for each digit.
 */
package com.galrero.market.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public final class CaptchaGenerator
{
  private static final char[] CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
  private static CaptchaGenerator instance;
  private int imageHeight;
  private int imageWidth;
  private int minCharGap;
  private int randomCharGap;
  private int baseY;
  private int randomY;
  private int codeLength;
  private int noiseCount;
  private int textSize;
  private Random random;
  private String code;
  private int cursorX;
  private int cursorY;

  public CaptchaGenerator()
  {
    this.imageWidth = 100; // 图片的宽度
    this.imageHeight = 40; // 图片的高度
    this.random = new Random();
    this.minCharGap = 10; // 字符间最小的间隔
    this.randomCharGap = 15; // 字符间随机间的间隔
    this.baseY = 15; // 字符基于Y轴的基础坐标
    this.randomY = 20; // 字符基于Y轴的随机坐标
    this.codeLength = 4; // 生成验证码的长度
    this.noiseCount = 2;
    this.textSize = 25; // 验证码字符的大小
  }

  /**
   * Lazily creates one shared instance; because that object holds the last code, a later
   * createImage on it changes what getCode returns.
   */
  public static CaptchaGenerator getInstance() {
	  if (instance == null) {
		  instance = new CaptchaGenerator();
	  }
    return instance;
  }

  private String generateCode()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < this.codeLength; i++)
      s.append(CHARS[this.random.nextInt(CHARS.length)]);
    return s.toString();
  }

  public final Bitmap createImage()
  {
    this.cursorX = 0;
    Bitmap bp = Bitmap.createBitmap(this.imageWidth, this.imageHeight, 
    		Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bp);

    this.code = generateCode();

    // -1 is the ARGB int 0xFFFFFFFF, opaque white.
    c.drawColor(-1);

    Paint paint = new Paint();
    paint.setTextSize(this.textSize);

    for (int i = 0; i < this.code.length(); i++) {
      randomTextStyle(paint);
      randomPadding();
      c.drawText(this.code.charAt(i) + "", this.cursorX, this.cursorY, paint);
    }

    c.save(31);
    c.restore();
    return bp;
  }

  private void randomTextStyle(Paint p) {
    int red = this.random.nextInt(256) / 1;
    int green = this.random.nextInt(256) / 1;
    int blue = this.random.nextInt(256) / 1;
    p.setColor(Color.rgb(red, green, blue));
    p.setFakeBoldText(this.random.nextBoolean());
  }

  private void randomPadding() {
    // Each step moves right by 10 to 24 pixels, so four digits start at x 96 at most; y is 15 to
    // 34, then raised to at least 20.
    this.cursorX += this.minCharGap + this.random.nextInt(this.randomCharGap);
    this.cursorY = (this.baseY + this.random.nextInt(this.randomY));

    if (this.cursorY < 20)
      this.cursorY = 20;
  }

  /**
   * Null until createImage first runs.
   */
  public final String getCode() {
    return this.code;
  }
}
