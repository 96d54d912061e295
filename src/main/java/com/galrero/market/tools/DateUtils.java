/*
 * Handles dates packed as decimal yyyymmdd integers, such as 20100901, and times inside the
 * trading sessions of a QuoteData, whose openTimes and closeTimes hold sessionCount paired bounds.
 * getYear, getMonth and getDay split the packed value and return -1 outside 10000..99999999, and
 * nextDay, getWeekday and the week comparison are built on them. dateAtIndex and countDaysUpTo map
 * between a time and a position along the sessions laid end to end, both measuring each session
 * with DataUtils.timeDiffMinutes.
 */
package com.galrero.market.tools;

import com.galrero.mhdxh.data.QuoteData;

public final class DateUtils {
	
	public static int getYear(int date)
	{
		int result;

		if (date < 100000000 && date >= 10000)
		{
			result = (int) (date / 10000);
		}
		else
		{
			result = -1;
		}
		
		return result;
	}
	
	// 将日期向后推到本周周六。
	private static int toWeekEnd(int date)
	{
		int result = date;
		int modNum = 0;
		int week = getWeekday(date);
		// getWeekday gives 0 for Sunday up to 6 for Saturday, so a Sunday advances 6 days and a
		// Saturday stays put; every day of one Sunday-to-Saturday week ends on the same date.
		for(modNum = 0; modNum < 6 - week; modNum++)
		{
			result = nextDay(result);
		}
		
		return result;
	}
	
	// 判断两个日期是否在同一周：各自推到周六后比较年月日。
	public static boolean isSameDate(int date1, int date2)
	{
		boolean result;
		int date1Cur = toWeekEnd(date1);
		int date2Cur = toWeekEnd(date2);
		if(DateUtils.getYear(date1Cur) == DateUtils.getYear(date2Cur)
				&& DateUtils.getMonth(date1Cur) == DateUtils.getMonth(date2Cur)
				&& DateUtils.getDay(date1Cur) == DateUtils.getDay(date2Cur))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	// 判断时间是否落在某个时段内（也检查加2400后的跨天时间）。
	public static boolean isInRanges(int date, QuoteData infos)
	{
		boolean result = false;
		int i = 0;
		
		if(null != infos)
		{
			for(i = 0; i < infos.sessionCount; i++)
			{
				// Both bounds are inclusive, and testing date + 2400 as well lets an
				// after-midnight time such as 100 match a session whose close lies past 2400.
				if(    	date >= infos.openTimes[i]
					&& date <= infos.closeTimes[i]
					|| (date + 2400 >= infos.openTimes[i] 
					&& date + 2400 <= infos.closeTimes[i]))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	// 通过数据的日期判断是哪个月。例如：20100901，表示9月份，函数返回9。
	public static int getMonth(int date)
	{
		int result;

		if (date < 100000000 && date >= 10000)
		{
			result = (int) (date / 100 % 100);
			if (result < 0 || result > 12)
			{
				result = -1;
			}
		}
		else
		{
			result = -1;
		}
		return result;
	}
	
	public static int dateAtIndex(int index, QuoteData infos)
	{
		int quoteCurDate = 0;
		if(null != infos)
		{
			int totalDays = 0;
			totalDays = countDays(infos);		
			// With session spans of 120 and 90, index 150 passes the first session (150 - 120 =
			// 30) and returns openTimes[1] advanced by 30; index 210, the total, matches no
			// session and returns the last close time.
			if (index > totalDays)
			{
				index = totalDays;
			}
			int i;
			for (i = 0; i < infos.sessionCount; ++i)
			{
				if (index < DataUtils.timeDiffMinutes(infos.openTimes[i],infos.closeTimes[i]))
				{
					quoteCurDate = DataUtils.addMinutes(infos.openTimes[i],index);
					return quoteCurDate;
				}
				index -= DataUtils.timeDiffMinutes(infos.openTimes[i],infos.closeTimes[i]);
			}
			i = infos.sessionCount - 1;
			quoteCurDate = infos.closeTimes[i];
		}
		return quoteCurDate;
	}
	
	public static int nextDay(int date)
	{
		int nextday, nextmonth, nextyear, day, month, year;
		day = getDay(date);
		month = getMonth(date);
		year = getYear(date);
	    
		int i, j, d;
		i = 31; 
		j = 28; 	
		d = 31; 
		
		if (year % 400 == 0 || (year % 100 != 0 && year % 4 == 0))
		{
		     j++; 
		     // 闰年2月为29天。
		} 
		
		int [] arrayDays = {i,j,i,30,d,30,i,i,30,i,30,i}; 
	
		nextday = day + 1;
	    // 20101231 rolls over to 20110101, while in a leap year 20120228 becomes 20120229 because
	    // the table then holds 29 for February.
	    if (nextday <= 0 || nextday > arrayDays[month - 1])
	     {
			 nextmonth = month+1;
	    	 if (nextmonth <= 12)
	         {  
	    		 nextyear = year;
	         } 
	         else
	         {
	    		 nextmonth = 1;
	    		 nextyear = year + 1;
	         }
	    	 nextday = 1;
	     }
	    else
	    {
	    	nextmonth = month;
	    	nextyear = year;
	    }
	           
	    return (nextyear * 10000 + nextmonth * 100 + nextday);
	} 
	
	// 判断两个日期所在的月是否一致。
	public static boolean isSameYearMonth(int date1, int date2)
	{
		boolean result;
		if(DateUtils.getYear(date1) == DateUtils.getYear(date2)
				&& DateUtils.getMonth(date1) == DateUtils.getMonth(date2))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	// 通过数据的日期判断是哪一天。例如：20100901，表示1号，函数返回1。
	public static int getDay(int date)
	{
		int result;

		if (date < 100000000 && date >= 10000)
		{
			result = (short) (date % 100);
			if (result < 0 || result > 31)
			{
				result = -1;
			}
		}
		else
		{
			result = -1;
		}
		
		return result;
	}

	static private int countDays(QuoteData infos)
	{
		int totalDays = 0;
		int i = 0;
		if(null != infos)
		{
			for (i = 0; i < infos.sessionCount; ++i)
			{
				totalDays += DataUtils.timeDiffMinutes(infos.openTimes[i], infos.closeTimes[i]);
			}
		}

		return totalDays;
	}
	
	// 计算特定日期代表的是第几天（迄今）。
	public static int countDaysUpTo(int date, QuoteData infos)
	{
		int upToTotalDays = 0;

		if (null == infos)
		{
			return 0;
		}

		// 将日期和时间拆分。
		int datePart = date / 100;
		
		// 夜盘时段处理。
		if (31042 == infos.quote.marketId) 
		{
			// When the last session closes after midnight and datePart + 2400 is still before that
			// close, an early-hours time is moved past the evening sessions; for market 31042 the
			// last close must exceed 3000, and for 31119 or 31079 it must exceed 2900, rather than
			// 2400.
			if (infos.sessionCount > 0 && infos.closeTimes[infos.sessionCount-1] - 600 > 2400 && datePart + 2400 < infos.closeTimes[infos.sessionCount-1])
			{
				// 夜盘 当前日期晚间
				datePart += 2400;
			}
		} 
		else if (31119 == infos.quote.marketId || 31079 == infos.quote.marketId)
		{
			if (infos.sessionCount > 0 && infos.closeTimes[infos.sessionCount-1] - 500 > 2400 && datePart + 2400 < infos.closeTimes[infos.sessionCount-1])
			{
				// 夜盘 当前日期晚间或次日凌晨
				datePart += 2400;
			}
		} 
		else 
		{
			if (infos.sessionCount > 0 && infos.closeTimes[infos.sessionCount-1] > 2400 && datePart + 2400 < infos.closeTimes[infos.sessionCount-1])
			{
				// 夜盘 当前日期晚间或次日凌晨
				datePart += 2400;
			}
		}
		
		// The two low digits are a remainder that adds one unit after the loop when non-zero,
		// while datePart is the value compared with the session bounds.
		int timePart = date % 100;
		int totalDays = countDays(infos);
		
		int i;
		for (i = 0; i < infos.sessionCount; ++i)
		{
			// A time before a range start, or exactly at a start with no remainder, returns the
			// count of the earlier ranges: 0 for the first.
			if (datePart < infos.openTimes[i] || (datePart == infos.openTimes[i] && timePart == 0))
			{
				// 早于该时段开始，或恰为时段起点。
				return upToTotalDays;
			}
			// A time inside session i adds its offset from the open. In a gap, a time before the
			// midpoint counts session i whole and stops; a later time counts it whole, and the
			// next pass returns without the remainder unit. With sessions 930-1130 and 1300-1500
			// the midpoint is 1215, so 1200 stops here and 1230 returns on the next pass.
			if(datePart < infos.closeTimes[i])
			{
				upToTotalDays += DataUtils.timeDiffMinutes(infos.openTimes[i], datePart);
				break;
			}
			else if (i + 1 < infos.sessionCount && datePart < ((int)(infos.closeTimes[i] + infos.openTimes[i + 1]) >> 1))
			{
				// 落在本时段结束与下一时段开始的前半段，计入本时段全部天数。
				upToTotalDays += DataUtils.timeDiffMinutes(infos.openTimes[i], infos.closeTimes[i]);
				break;
			}
			else
			{
				upToTotalDays += DataUtils.timeDiffMinutes(infos.openTimes[i], infos.closeTimes[i]);
			}
		}
		if (timePart > 0)
		{	// 余数部分大于0时再加1天。
			upToTotalDays++;
		}
		
		if (upToTotalDays >= totalDays)
		{
			upToTotalDays = totalDays;
		}
		
		return upToTotalDays;
	}	
	

	// 计算特定日期代表的是星期几（1为周一，0为周日）。
	public static int getWeekday(int date)
	{
		int week;
		int y = getYear(date);
		int m = getMonth(date);
		int d = getDay(date);
		
	    // March becomes month 1, and January and February count as months 11 and 12 of the prior
	    // year. For 20100901 the sum is 10 + 2 + 5 - 40 + 18 + 1 = -4, and (-4 % 7 + 7) % 7 = 3, a
	    // Wednesday.
	    m = m - 2;
	    if (m <= 0)
	    {
	    	m += 12;
	    	y--;
	    }
        week = y%100 + y%100/4 +y/100/4 - 2*(y/100) + (13*m-1)/5 + d;
        week = (week % 7 + 7) % 7;
        return (week);
	}
}
