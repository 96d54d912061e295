package com.galrero.market.tools;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.galrero.mhdxh.data.QuoteData;

import java.util.Calendar;
import java.util.HashSet;

/**
 * 行情数据展示格式化类；
 */

public final class ValueFormatter {

	/**
	 * Passed as the rate argument to each FinanceMath call in formatCell (fields 312, 319 and
	 * 320); it is public and mutable, so a change applies to all later calls.
	 */
	public static double defaultRate = 0.004;

	public static boolean enabled = false;

	public static final int[] volumeThresholds = { 0, 2500, 5000, 100000, 200000, 1000000, 2000000, 5000000, 10000000,
			20000000, 50000000, 99950000 };

	public static final int[] amountThresholds = { 0, 10, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000 };

	/**
	 * 计算从今天到到期日（yyyyMMdd）之间的交易日数，按每年260个交易日折算为年
	 */
	private static double yearsToExpiry(int date) {
		// Used as the expiry day when the expiry is 29 February, since monthDays has no leap day;
		// any other expiry day replaces it.
		int expireDay = 28;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Splits a yyyyMMdd int: 20240315 gives year 2024, month 3 and day 15.
		int expireYear = date / 10000;
		int expireMonth = date / 100 % 100;
		int dateDay = date % 100;
		int[] monthDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int days;
		// Years before 1900, months outside 1 to 12 or non-positive days give zero days, so the
		// result is 0.0 years; days too large for their month are caught by the month-length check
		// below.
		if (year >= 1900 && expireYear >= 1900 && month > 0 && expireMonth > 0 && month <= 12 && expireMonth <= 12
				&& day > 0 && dateDay > 0) {
			int today;
			// A leap-day today counts as 28 February so it fits the 28-day February entry.
			if (month == 2 && day == 29) {
				today = 28;
			} else {
				today = day;
			}
			if (expireMonth != 2 || dateDay != 29) {
				expireDay = dateDay;
			}
			if (monthDays[month - 1] >= today && monthDays[expireMonth - 1] >= expireDay) {
				// Both dates become day counts from 1900 with 365-day years and no leap days; for
				// today 20240115 and expiry 20240220 this gives 15 against 20 + 31 on the same
				// year base, so the dates are 36 days apart.
				int expireCount = expireDay + (expireYear - 1900) * 365;
				int todayCount = today + (year - 1900) * 365;
				for (int m = 1; m < month; m++) {
					todayCount += monthDays[m - 1];
				}
				for (int m = 1; m < expireMonth; m++) {
					expireCount += monthDays[m - 1];
				}
				// An expiry on or before today yields zero days.
				if (expireCount > todayCount) {
					days = expireCount - todayCount;
				} else {
					days = 0;
				}
			} else {
				days = 0;
			}
		} else {
			days = 0;
		}
		// Whole weeks count five trading days each; the leftover is the difference of the two
		// weekday numbers from FinanceMath.dayOfWeek, plus 5 when the expiry's weekday number is
		// lower. For the 36-day example, 5 weeks give 25 days plus that difference.
		if (days > 0) {
			// 去掉周末，只保留交易日
			int weekday = FinanceMath.dayOfWeek(year, month, day);
			int expireWeekday = FinanceMath.dayOfWeek(expireYear, expireMonth, dateDay);
			int weeks = days / 7;
			if (expireWeekday >= weekday) {
				days = weeks * 5 + expireWeekday - weekday;
			} else {
				days = weeks * 5 + expireWeekday - weekday + 5;
			}
		}
		// Example: 25 trading days give about 0.096 years.
		return days / 260.0;
	}

	/**
	 * The value goes through the same rounding as the displayed text, so the float carries
	 * priceDecimal decimals; a zero last formats as "----" before parsing.
	 */
	public static float getPriceValue(QuoteData quote) {
		return DataUtils.parseFloatSafe(formatDecimal(quote.quote.last, quote.priceDecimal, quote.priceRate));
	}

	/**
	 * Height from font top to descent, rounded up, plus 2 pixels; drawText uses the same figure
	 * for its box when it gets no usable bottom.
	 */
	public static int textHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return (int) (2+Math.ceil(fontMetrics.descent - fontMetrics.top));
	}

	/**
	 * Equal values give the light grey default. A zero first with a nonzero second gives white;
	 * otherwise greater is red and smaller green. Callers that pass a difference against 0 can
	 * only get red, green or grey.
	 */
	public static int compareColor(int first, int second) {
		int color = Color.rgb(236, 237, 239);
		if (first == 0 && second != 0) {
			color = Color.WHITE;
		} else if (first > second) {
			color = ColorPalette.COLOR_RED;
		} else if (first < second) {
			color = ColorPalette.COLOR_GREEN;
		}
		return color;
	}
	
	/**
	 * Same ordering rules as compareColor, but equal values give black instead of grey.
	 */
	public static int compareColorArgb(int first, int second) {
		int color = Color.BLACK;
		if (first == 0 && second != 0) {
			color = Color.WHITE;
		} else if (first > second) {
			color = ColorPalette.COLOR_RED;
		} else if (first < second) {
			color = ColorPalette.COLOR_GREEN;
		}
		return color;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getApplicationContext().getResources().getDisplayMetrics();
	}

    /**
	 * 根据输入的字段获取当前行情数据的对应字段前景色
     * @param quote 要展示的行情数据
     * @param field 要展示的行情数据字段定义
     */
	public static int getFieldColor(QuoteData quote, int field) {
		// Field 1, any unlisted id and a zero difference keep this grey.
		int color = Color.rgb(236, 237, 239);
		// Price fields are coloured by their difference from preSettle: open 10500 against
		// preSettle 10000 gives +500 and red. Fields 70 and 71 are always red and green whatever
		// the quote holds.
		switch (field) {
		case 1:
			color = Color.rgb(236, 237, 239);
			break;
		case 2:
			color = compareColor(quote.quote.open - quote.quote.preSettle, 0);
			break;
		case 3:
			color = compareColor(quote.quote.high - quote.quote.preSettle, 0);
			break;
		case 4:
			color = compareColor(quote.quote.low - quote.quote.preSettle, 0);
			break;
		case 5:
			color = compareColor(quote.quote.last - quote.quote.preSettle, 0);
			break;
		case 23:
			color = compareColor(quote.quote.last - quote.quote.preSettle, 0);
			break;
		case 24:
			color = compareColor(quote.quote.last - quote.quote.preSettle, 0);
			break;
		case 70:
			color = compareColorArgb(1, 0);
			break;
		case 71:
			color = compareColorArgb(-1, 0);
			break;
		case 72:
			color = compareColor(quote.quote.bidPrices[0] - quote.quote.preSettle, 0);
			break;
		case 73:
			color = compareColor(quote.quote.askPrices[0] - quote.quote.preSettle, 0);
			break;
		default:
			break;
		}
		return color;
	}
	
	/**
	 * Follows getFieldColor but through compareColorArgb, so equal values and unlisted ids give
	 * opaque black (0xff000000 equals Color.BLACK).
	 */
	public static int getSignColor(QuoteData quote, int field) {
		int color = 0xff000000;
		switch (field) {
		case 2:
			color = compareColorArgb(quote.quote.open - quote.quote.preSettle, 0);
			break;
		case 3:
			color = compareColorArgb(quote.quote.high - quote.quote.preSettle, 0);
			break;
		case 4:
			color = compareColorArgb(quote.quote.low - quote.quote.preSettle, 0);
			break;
		case 5:
			color = compareColorArgb(quote.quote.last - quote.quote.preSettle, 0);
			break;
		case 23:
			color = compareColorArgb(quote.quote.last - quote.quote.preSettle, 0);
			break;
		case 24:
			color = compareColorArgb(quote.quote.last - quote.quote.preSettle, 0);
			break;
		case 70:
			color = compareColorArgb(1, 0);
			break;
		case 71:
			color = compareColorArgb(-1, 0);
			break;
		case 72:
			color = compareColorArgb(quote.quote.bidPrices[0] - quote.quote.preSettle, 0);
			break;
		case 73:
			color = compareColorArgb(quote.quote.askPrices[0] - quote.quote.preSettle, 0);
			break;
		// A ratio of zero or below is replaced by 1 on the quote itself, so the change persists
		// for later calls; last times ratio is truncated to int before it is compared with
		// preSettle.
		case 501:
			if (quote.ratio <= 0.0) {
				quote.ratio = 1.0F;
			}
			color = compareColorArgb((int) (quote.quote.last * quote.ratio) - quote.quote.preSettle, 0);
			break;
		case 502:
			if (quote.ratio <= 0.0) {
				quote.ratio = 1.0F;
			}
			color = compareColorArgb((int) (quote.quote.settle * quote.ratio) - quote.quote.preSettle, 0);
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Writes the magnitude of value to buffer, shortened with 万, 亿 or 万亿 once it reaches 10000,
	 * within a width budget of precision characters; the caller adds any minus sign. Zero writes
	 * "----".
	 */
	private static int appendScaledValue(long value, int precision, StringBuffer buffer) {
        if (value == 0) {
            buffer.append("----");
            return buffer.length();
        }
        // A negative value is made positive once and precision drops by one to leave room for the
        // caller's minus sign.
        while (value != 0) {
            if (value < 0) {
                value = -value;
                precision--;
            } else {
                break;
            }
        }
        int ratios = 0;
        buffer.append(value);
        // Values under 10000 that fit in precision stay as plain digits and report 0 units.
        if (precision < buffer.length() || value >= 10000) {
            // One more character is reserved for the unit, and the value starts in units of 万.
            precision--;
            double scaledValue = value / 10000d;
            ratios = 1;
            int remain;
            while (true) {
                buffer.delete(0, buffer.length());
                DataUtils.appendScaled(buffer, (long) (scaledValue * 10000.0d), 2, 0);
                int length = buffer.length();
                // The text is built with two decimals, so length minus 3 (the point and two
                // decimals) is compared with precision; while it is too long, the value is divided
                // by another 10000 and the unit steps up.
                if (precision < length - 3 && ratios < 2) {
                    if (ratios == 0) {
                        precision--;
                    }
                    ratios++;
                    scaledValue = scaledValue / 10000;
                    continue;
                }
                // remain is the room left for decimals plus one: with precision 5 and a text of
                // length 5, remain is 3; a remain of 0 or less moves up another unit.
                remain = precision - length + 3;
                if (remain > 0) {
                    break;
                }
                ratios++;
                scaledValue = scaledValue / 10000;
            }
            // A remain of 1 leaves no room for decimals, so the value is rounded half up to a
            // whole number; otherwise remain - 1 decimals are kept, clamped to 0..2, so remain 3
            // keeps two.
            if (remain == 1) {
                buffer.delete(0, buffer.length());
                buffer.append((long)(scaledValue + 0.5));
            } else {
                int nn = remain - 1;
                int over = (nn < 0) ? 0 : (nn > 2) ? 2 : nn;
                buffer.delete(0, buffer.length());
                DataUtils.appendScaled(buffer, (long) (scaledValue * 10000.0), over, 0);
            }
            // ratios 1, 2 and 3 select 万, 亿 and 万亿; the unit count is returned.
            if(ratios == 1) {
                buffer.append("万");
            }else if(ratios == 2){
                buffer.append("亿");
            }else if(ratios == 3){
                buffer.append("万亿");
            }
        }
		return ratios;
	}

	/**
	 * 格式化value（无精度，带K M）
	 * @param value 要格式化的值
	 * @param type 证券类型
	 */
	public static String formatValue( long value, int type )
	{
		// Type 3 uses the K/M/B form with zero shown as "0"; other types return the plain,
		// unscaled digits, with zero also "0".
		String retString = "";
		if (type == 3)
		{
			retString = formatLong(value,type,1,true);
		}		
		else
		{
			if( value==0 )
				retString = "0";
			else 
			{
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append(value);
				retString = strBuffer.toString();
			}
		}
		return retString;		
	}
	
	/**
	 * 格式化精度，带K M
	 * @param value 要格式化的值
	 * @param type 证券类型
	 * @param dwPrice 精度
	 */
	public static String formatScaled(long value, int type, int dwPrice)
	{
		// Only type 3 is rounded here, to the nearest dwPrice (100 when dwPrice is 0 or less),
		// because formatLong's type-3 path does not divide; other types are divided inside
		// formatLong. For value 12345 and dwPrice 100, (12345 + 50) / 100 gives 123.
		if (type == 3) {
			if (dwPrice <= 0) {
			    dwPrice = 100;
			}
			value = (long) (value + dwPrice / 2) / dwPrice;
		}
		return formatLong(value,type,dwPrice,false);
	}
	
	/**
	 * 字符串格式化
	 * @param value 值
	 * @param type 证券类型
	 * @param dwPrice 精度
	 * @param flag 值为0时是否直接返回"0"
	 */
	public static String formatLong(long value, int type, int dwPrice, boolean flag) {
		// The width budget is 6 characters, reduced inside the helpers by a minus sign and the
		// unit. Zero gives "0" only when flag is set; otherwise the helpers write "----".
		String retString = "";

		if (value == 0 && flag)
			retString = "0";
		else {
			StringBuffer strBuffer = new StringBuffer();
			long maxDigit = 6;
			if (type == 3) {
				appendCompactValue(value, (int) maxDigit, strBuffer);
			} else {
				if (dwPrice <= 0) {
					dwPrice = 100;
				}
				// Non-type-3 values are rounded to the nearest dwPrice before shortening; with
				// dwPrice 1 they pass unchanged.
				value = (long) (value + dwPrice / 2) / (dwPrice);
				appendScaledValue(value, (int) maxDigit, strBuffer);
			}

			// Tests the value after rounding, since both helpers format only the magnitude.
			if (value < 0) {
				strBuffer.insert(0, "-");
			}
			retString = strBuffer.toString();
		}

		return retString;
	}
	
	/**
	 * Writes the magnitude of value with thousand-based units K, M and B, under the same width
	 * budget and with the same "----" for zero as appendScaledValue. Values under 10000 whose
	 * digit count is below precision stay as plain digits.
	 */
	private static int appendCompactValue(long value, int precision, StringBuffer buffer)
	{
		int ratios = 0;
		if (value == 0) {
			buffer.append("----");
			return buffer.length();
		}

		while (value != 0) {
			if (value < 0) {
				value = -value;
				precision--;
			} else {
				break;
			}
		}

		if (precision > DataUtils.digitCount(value) && value < 10000) {
			buffer.append(value);
		} else {
			ratios = 1;
			precision -= 1;
			// For 123456 with precision 6, precision becomes 5 and scaledValue 123.456; its
			// integer part has 3 digits, within the budget and below 1000, so ratios 1 writes the
			// truncated 123 followed by "K".
			double scaledValue = value / 1000d;

			while (true) {
				int digits = DataUtils.digitCount((long) scaledValue);
				if (precision >= digits && scaledValue < 1000) {
					// Only M and B show decimals: one when at most two places of the budget remain
					// beyond the integer digits, two when more remain; K always shows a whole
					// number.
					if (ratios > 1 && (precision - digits) <= 2) {
						DataUtils.appendScaled(buffer, (long) (scaledValue * 10000.0), 1, 0);
					} else if (ratios > 1 && (precision - digits) > 2) {
						DataUtils.appendScaled(buffer, (long) (scaledValue * 10000.0), 2, 0);
					} else {
						buffer.append((long)scaledValue);
					}
					break;
				}
				if(ratios == 0)
				{
					precision -= 1;
				}
				// The unit does not go past B.
				if(ratios >= 3)
				{
					break;
				}
				ratios++;
				scaledValue = scaledValue / 1000;
			}

			if(ratios == 1)
			{
				buffer.append("K");
			}else if(ratios == 2)
			{
				buffer.append("M");
			}else if(ratios == 3)
			{
				buffer.append("B");
			}
				
		}

		return ratios;
	}
	
	/**
	 * Inserts dashes after the fourth and sixth characters when there are at least eight, so
	 * "20240115" becomes "2024-01-15"; anything past the eighth character stays with the day, and
	 * shorter strings return unchanged.
	 */
	public static String formatDate(String str){
    	
    	if(str.length() >= 8){
    		StringBuffer strBuffer = new StringBuffer();
    		strBuffer.append(str.substring(0, 4)).append("-");
    		strBuffer.append(str.substring(4, 6)).append("-");
    		strBuffer.append(str.substring(6));
    		str = strBuffer.toString();
    		
    	}
    	
    	return str;
	}

	/**
	 * The result is clamped at 0 and printed with nDigits decimals through a format built as
	 * "%.Nf": "1.5" minus 0.2 with 2 digits gives "1.30". A NaN result passes the clamp unchanged.
	 */
	public static String adjustValue(String str, float delta, boolean add, int nDigits) {
		float value = DataUtils.parseFloatSafe(str);
		float result;
		if (add) {
			result = value + delta;
		} else {
			result = value - delta;
		}
		float shown = !(result < 0.0F) ? result : 0.0F;
		return String.format(String.format("%%.%df", nDigits), shown);
	}

	/**
	 * Unless keepStyle is set, the paint is switched to left alignment and coloured by value
	 * against base, so the text starts at x; the right edge is x plus the measured width, and
	 * bottom 0 with y at or above 0 makes drawText use the font height.
	 */
	public static void drawPrice(Canvas canvas, int x, int y, int value, int base, int nDigits, int scale,
			Paint paint, boolean keepStyle) {
		String text = formatDecimal(value, nDigits, scale);
		if (!keepStyle) {
			paint.setColor(compareColor(value, base));
			paint.setTextAlign(Paint.Align.LEFT);
		}
		drawText(canvas, text, x, x + (int) paint.measureText(text), y, 0, paint);
	}

	/**
	 * formatPercent gets value over base with scale 1, so a zero ratio prints as a number instead
	 * of "----"; the text is right-aligned to end at x and coloured by the sign of value alone.
	 */
	public static void drawPercent(Canvas canvas, int x, int y, int value, int base, Paint paint) {
		String text = formatPercent(value, base, 1);
		paint.setColor(compareColor(value, 0));
		paint.setTextAlign(Paint.Align.RIGHT);
		drawText(canvas, text, 0, x, y, 0, paint);
	}

	/**
	 * 按画笔的对齐方式在[left, right]之间绘制文字，在[top, bottom]内垂直居中
	 */
	public static void drawText(Canvas canvas, String text, int left, int right, int top, int bottom, Paint paint) {
		// ascent is negative, so the baseline sits half the box plus half the ascent below top:
		// with ascent -20, top 0 and bottom 40, the baseline is (40 + 20) / 2 = 30.
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int baseline = (int) (bottom - top - fontMetrics.ascent) / 2 + top;
		// With no height (bottom not above top), the box height is the font height plus 2, the
		// same figure textHeight gives.
		if (bottom <= top) {
			baseline = (int) ((int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2.0) - fontMetrics.ascent) / 2
					+ top;
		}
		Paint.Align textAlign = paint.getTextAlign();
		if (textAlign == Paint.Align.LEFT) {
			canvas.drawText(text, left, baseline, paint);
		} else if (textAlign == Paint.Align.RIGHT) {
			canvas.drawText(text, right, baseline, paint);
		} else if (textAlign == Paint.Align.CENTER) {
			// Centre alignment draws at the midpoint of left and right.
			canvas.drawText(text, (left + right) >> 1, baseline, paint);
		}
	}

    /**
     * 精度处理，并且格式化为字符串
     * @param value 要处理的值
     * @param nDigits 精度
     * @param scale 放大倍数，为0时按10000处理
     */
    public static String formatDecimal(int value, int nDigits, int scale) {

        // A zero value is treated as missing and shows "----", so a real zero cannot be displayed
        // through this method.
        if( value==0 )
            return "----";

		if(scale == 0){
			scale = 10000;
		}
        // Example: 25000 with 2 digits and scale 10000 gives "2.50".
        String string = String.format("%%.%df", nDigits);
        return String.format(string, (double)value * 1.0/scale);
    }

	/**
	 * Rounds base / number to hundredths of a percent, half away from zero by the sign of base:
	 * base 150 and number 10000 give 150, that is 1.50%. A zero number gives 0.
	 */
	public static String formatPercent(int base, int number, int scale) {

		int value = 0;
		if( number!=0 ) {
			double dNum = base * 10000.0 / (double) number;
			if (base > 0) {
				dNum += 0.5;
			} else {
				dNum -= 0.5;
			}
			value = (int)dNum;
		}

		// "----" appears only for a zero result with scale 0; any other scale prints the zero.
		if( value==0 && scale==0 )
			return "----";

		StringBuffer strBuffer = new StringBuffer();
		// Results of 10% or more in size get one decimal, smaller ones two.
		if(value >= 1000 || value <= -1000) {
			DataUtils.appendScaled(strBuffer, (long) value * 100, 1, 0);
		} else {
			DataUtils.appendScaled(strBuffer, (long) value * 100, 2, 0);
		}
        strBuffer.append("%");
		return strBuffer.toString();
	}

    /**
     * 按数据的放大倍数换算后的价格
     * @param quote 要计算的行情数据
     */
	private static float getScaledPrice(QuoteData quote){
		// price divided by priceRate, or by 10000 when priceRate is 0: 25000 gives 2.5.
		float price = (float) quote.quote.price
				/ ((quote.priceRate == 0) ? 10000 : quote.priceRate);
		return price;
	}

	/**
	 * Collects the class names of the activities declared for this app's own package; the set is
	 * empty when none are listed.
	 */
	public static HashSet getActivityNames(Context context) {
		HashSet<String> set = new HashSet<>();
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info.activities != null) {
			ActivityInfo[] activities = info.activities;
			for (ActivityInfo activityInfo : activities) {
				set.add(activityInfo.name);
			}
		}
		return set;
	}

    /**
     * 根据字段获取对应的格式化后的行情数据值
     * @param quoteData 要处理的行情数据
     * @param fieldID 字段定义
     * @return 字段对应的值格式化之后的字符串
     */
	public static String formatField(QuoteData quoteData, int fieldID) {
		// No comparison quote is passed, so fields 300 to 304, 309, 319, 320, and 312 with a
		// nonzero multiplier, need formatCell with a non-null second quote instead.
		return formatCell(quoteData, fieldID, null);
	}

	/**
	 * 返回字段的格式化字符
	 * @param quoteData
	 * @param fieldID 字段id
	 * @param basicQuoteData 对比quoteData的行情数据
	 */
	public static String formatCell(QuoteData quoteData, int fieldID, QuoteData basicQuoteData){
		String cellText = "";

		// Unlisted ids return the empty string. Price ids use formatDecimal with the quote's
		// priceDecimal and priceRate; field 5 shows price rather than last.
		switch( fieldID ) {
			case 1:
				cellText = formatDecimal( quoteData.quote.preClose, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 2:
				cellText = formatDecimal( quoteData.quote.open, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 3:
				cellText = formatDecimal( quoteData.quote.high, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 4:
				cellText = formatDecimal( quoteData.quote.low, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 5:
				cellText = formatDecimal( quoteData.quote.price, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 6:
				cellText = formatLong((long) quoteData.quote.volume, quoteData.quote.type, 1, false);
				break;
			case 7:
				// Amount is rounded to hundreds before shortening: for a non-type-3 quote, 1234567
				// becomes 12346, which reaches 10000 and gets the 万 unit.
				cellText = formatScaled((long) quoteData.quote.amount,
						quoteData.quote.type, 100);
				break;
			case 8:
				cellText = formatLong((long) quoteData.quote.currentVolume,
						quoteData.quote.type, 1, false);
				break;
			case 9:
				cellText = String.valueOf(quoteData.quote.type);
				break;
			case 10:
				//市场
				cellText = String.valueOf(quoteData.quote.marketId);
				break;
			case 12:
			case 22:
				cellText = quoteData.name;
				break;
			case 17:
				// A zero last is replaced on the quote itself, first by price and then
				// by preSettle, and stays replaced for later reads. Cases 23 and 24 do the
				// same.
				if( quoteData.quote.last==0 ) {
					if( quoteData.quote.price!=0 )
						quoteData.quote.last = quoteData.quote.price;
					else
						quoteData.quote.last = quoteData.quote.preSettle;
				}
				// A zero change formats as "----", because formatDecimal treats 0 as missing.
				int nZhangDie = quoteData.quote.last - quoteData.quote.preSettle;
				cellText = formatDecimal( nZhangDie, quoteData.priceDecimal, quoteData.priceRate);
				break;
			case 18:
				cellText = formatDecimal( quoteData.quote.average, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 23:
				if( quoteData.quote.last==0 ) {
					if( quoteData.quote.price!=0 )
						quoteData.quote.last = quoteData.quote.price;
					else
						quoteData.quote.last = quoteData.quote.preSettle;
				}
				// last is passed as scale, so "----" appears only when last stays 0, which
				// needs price and preSettle both 0.
				cellText = formatPercent(quoteData.quote.last - quoteData.quote.preSettle,
						quoteData.quote.preSettle, quoteData.quote.last);
				break;
			case 24: {
				if( quoteData.quote.last==0 ) {
					if( quoteData.quote.price!=0 )
						quoteData.quote.last = quoteData.quote.price;
					else
						quoteData.quote.last = quoteData.quote.preSettle;
				}
				// Same percentage as field 23, with "+" put in front for rises.
				int nZhangDieFu =  quoteData.quote.last - quoteData.quote.preSettle;
				cellText = formatPercent(nZhangDieFu, quoteData.quote.preSettle, quoteData.quote.last);
				if (nZhangDieFu > 0) {
					cellText = "+" + cellText;
				}
			}
				break;
			case 60:
				cellText = formatLong(quoteData.quote.bidVolumes[0], quoteData.quote.type, 1, false);
				break;
			case 61:
				cellText = formatLong(quoteData.quote.askVolumes[0], quoteData.quote.type, 1, false);
				break;
			case 62:
				// Volume minus innerVolume, shortened like the other volumes.
				cellText = formatLong((long) (quoteData.quote.volume - quoteData.quote.innerVolume),
						quoteData.quote.type, 1, false);
				break;
			case 70:
				cellText = formatDecimal( quoteData.quote.limitUpPrice, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 71:
				cellText = formatDecimal( quoteData.quote.limitDownPrice, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 72: //买价1行情数据数字格式化字符串
				cellText = formatDecimal( quoteData.quote.bidPrices[0], quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 73: //卖价1行情数据数字格式化字符串
				cellText = formatDecimal( quoteData.quote.askPrices[0], quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 75:
				cellText = formatLong((long) quoteData.quote.innerVolume,
						quoteData.quote.type, 1, false);
				break;
			case 163:
				cellText = formatDecimal( quoteData.quote.preSettle, quoteData.priceDecimal, quoteData.priceRate );
				break;
			case 300: {
				float basicPrice = getScaledPrice(basicQuoteData);
				float price = getScaledPrice(quoteData);
				float ratio = 0.0F;
				// "--" is shown when either scaled price is 0, since both leave the ratio at 0.
				if (price != 0.0F) {
					ratio = basicPrice / price;
				}
				if (ratio == 0.0) {
					cellText = "--";
				} else {
					cellText = String.format("%.2f", ratio);
				}
			}
				break;
			case 301: {
				float basicPrice = getScaledPrice(basicQuoteData);
				float price = getScaledPrice(quoteData);
				// Same ratio as field 300 times delta; a zero price gives "0.00" rather than "--".
				cellText = String.format("%.2f",
						(price != 0.0F ? basicPrice / price : 0.0F) * quoteData.delta);
			}
				break;
			case 302:
			{
				// Shows the positive part of comparison price minus strike (callPut 0) or strike
				// minus comparison price (callPut 1) with four decimals, and "-" otherwise;
				// strikePrice is used as stored while the comparison price is divided by its
				// priceRate.
				String format = "-";
				float fPrice = getScaledPrice(basicQuoteData);
				float elemValue = quoteData.strikePrice;
				float zengzhisunshi = 0.0F;
				if( quoteData.callPut==0 )
					zengzhisunshi = fPrice - elemValue;
				else if( quoteData.callPut==1 )
					zengzhisunshi = elemValue - fPrice;

				if (zengzhisunshi > 0.0F) {
					format = String
							.format("%.4f",zengzhisunshi );
				}
				cellText = format;
			}
			break;
			case 303:
			{
				float fPrice = getScaledPrice(basicQuoteData);
				float giftValue = quoteData.strikePrice;
				float weiGuoShunLi = 0.0F;
				if(quoteData.callPut==0)
					weiGuoShunLi = fPrice-giftValue;
				else if( quoteData.callPut==1 )
					weiGuoShunLi = giftValue - fPrice;
				// Example: a comparison price of 30000 at rate 10000 is 3.0, so strike 2.5 with
				// callPut 0 gives 0.5; a scaled price of 0.8 then shows "0.3000". Results of zero
				// or less show "0".
				if (weiGuoShunLi < 0.0F) {
					weiGuoShunLi = 0.0F;
				}
				float shouyi = getScaledPrice(quoteData) - weiGuoShunLi;
				if (shouyi > 0.0F) {
					cellText = String
							.format("%.4f",shouyi);

				} else
					cellText = "0";
			}
			break;
			case 304:
			{
				String format = "--";
				float fPrice = getScaledPrice(basicQuoteData);
				// With price 0.8, strike 2.5 and comparison price 3.0, callPut 0 gives (3.3 / 3.0
				// - 1) * 100 = "10.00". callPut values other than 0 and 1 print "0.00"; a zero
				// comparison price prints "--".
				if (fPrice != 0.0F) {
					float jiezhishangxian = quoteData.strikePrice;
					float nowPrice = getScaledPrice(quoteData);
					float zhisunshi = 0.0F;
					if( quoteData.callPut==0 )
					{
						zhisunshi = (nowPrice + jiezhishangxian) / fPrice - 1.0F;
					}
					else if( quoteData.callPut ==1 )
					{
						zhisunshi = 1.0F - (jiezhishangxian - nowPrice) / fPrice;
					}
					format = String
							.format("%.2f", zhisunshi * 100.0F);
				}
				cellText = format;
			}
			break;
			case 305:
				cellText = formatLong((long) quoteData.quote.openInterest, quoteData.quote.type, 1, false);
				break;
			case 306:
				// A zero change is written as "0" here because formatLong without flag would show
				// "----".
				if (quoteData.quote.openInterest - quoteData.quote.preOpenInterest == 0.0) {
					cellText = "0";
				} else {
					cellText = formatLong((long) (quoteData.quote.openInterest - quoteData.quote.preOpenInterest),
							quoteData.quote.type, 1, false);
				}
				break;
			case 307:
				cellText = String
						.format("%.4f", quoteData.strikePrice);
				break;
			case 308: {
				int expireDate = quoteData.expiryDate;
				StringBuffer strBuffer = new StringBuffer();
				// Unlike formatDate, the parts are not zero-padded: 20240105 becomes "2024-1-5".
				strBuffer.append(expireDate / 10000).append("-");
				strBuffer.append(expireDate / 100 % 100).append("-");
				cellText = strBuffer.append(expireDate % 100).toString();
			}
				break;
			case 309: {
				float m_TotalVolumeHuoYue = getScaledPrice(basicQuoteData);
				float dCloseHuoYue = quoteData.strikePrice;
				float dMarginPriceHuoYue = 0.0F;
				// Same difference as field 302 but signed, printed with two decimals and no clamp.
				if (quoteData.callPut == 0)
					dMarginPriceHuoYue = m_TotalVolumeHuoYue
							- dCloseHuoYue;
				else if (quoteData.callPut == 1)
					dMarginPriceHuoYue = dCloseHuoYue
							- m_TotalVolumeHuoYue;

				cellText = String
						.format("%.2f", dMarginPriceHuoYue);
			}
				break;
			case 310: {
				// turnoverRate is shown as stored, not divided by priceRate.
				if (quoteData.quote.turnoverRate == 0.0d) {
					cellText = "--";
				} else {
					cellText = String
							.format("%.2f", quoteData.quote.turnoverRate);
				}
			}
				break;
			case 311:
				cellText = String
						.format("%.2f", getScaledPrice(quoteData) * quoteData.multiplier);
				break;
			case 312:
				cellText = "--";
				// A zero multiplier leaves "--"; otherwise FinanceMath.jointProbability gets the
				// comparison price, the fixed values listed, the sum or difference of strike and
				// price chosen by callPut, and the years to expiry, and its result is shown times
				// 100.
				if (quoteData.multiplier != 0) {
					float m_TotalVolumeChingchen = getScaledPrice(basicQuoteData);
					float m_TotalVolumeChengJiao = getScaledPrice(quoteData);
					float dClose = quoteData.strikePrice;
					double dCloseDay = yearsToExpiry(quoteData.expiryDate);

					double result = 0.0d;
					if (quoteData.callPut == 0) {
						result = FinanceMath.jointProbability(
								m_TotalVolumeChingchen, 9999.0,
								(dClose + m_TotalVolumeChengJiao),
								quoteData.volatility, defaultRate,
								dCloseDay);
					} else if (quoteData.callPut == 1) {
						result = FinanceMath.jointProbability(
								m_TotalVolumeChingchen, dClose
										- m_TotalVolumeChengJiao,
								0.001, quoteData.volatility, defaultRate,
								dCloseDay);
					}
					cellText = String
							.format("%.2f",result * 100);
				}
				break;
			case 313:
				cellText = "--";
				break;
			case 314:
				cellText = String
						.format("%.4f",quoteData.delta);
				break;
			case 315:
				cellText = String
						.format("%.4f",quoteData.gamma);
				break;
			case 316:
				cellText = String
						.format("%.4f",quoteData.vega);
				break;
			case 317:
				cellText = String
						.format("%.4f",quoteData.theta);
				break;
			case 318:
				cellText = String
						.format("%.4f",quoteData.rho);
				break;
			case 319: {

				float xjPrice = getScaledPrice(basicQuoteData);
				float dClose = quoteData.strikePrice;

				// An expiry that is past, today or not a valid date yields 0 years from
				// yearsToExpiry.
				double dT = yearsToExpiry(quoteData.expiryDate);

				double dPrice = FinanceMath.optionPrice(
						quoteData.callPut, xjPrice, dClose,
						quoteData.volatility, defaultRate, dT);

				cellText = String
						.format("%.4f",dPrice);
			}
				break;
			case 320: {
				float xjPrice = getScaledPrice(basicQuoteData);
				float ptPrice = getScaledPrice(quoteData);

				float dClose = quoteData.strikePrice;

				double dT = yearsToExpiry(quoteData.expiryDate);

				// The quote's own scaled price is passed last, along with its stored volatility.
				double dsigma = FinanceMath.impliedVolatility(
						quoteData.callPut, xjPrice, dClose,
						quoteData.volatility, defaultRate, dT, ptPrice);

				cellText = String
						.format("%.4f",dsigma);

			}
				break;
			case 501:
				// As in getSignColor, a non-positive ratio is reset to 1 on the quote; price times
				// ratio is truncated to int before formatDecimal.
				if (quoteData.ratio <= 0.0) {
					quoteData.ratio = 1.0F;
				}
				cellText = formatDecimal((int) (quoteData.quote.price * quoteData.ratio),
						quoteData.priceDecimal, quoteData.priceRate);
				break;
			case 502:
				if (quoteData.ratio <= 0.0) {
					quoteData.ratio = 1.0F;
				}
				cellText = formatDecimal((int) (quoteData.quote.settle * quoteData.ratio),
						quoteData.priceDecimal, quoteData.priceRate);
				break;
			default:
				break;
		}
		return cellText;
	}
}
