/*
 * Prices options with the Black-Scholes formula and derives related quantities, all through a
 * polynomial approximation of the standard normal distribution. A type of 0 selects a call and any
 * other value a put. impliedVolatility searches volatility by calling optionPrice repeatedly, and
 * jointProbability combines two exerciseProbability results.
 */
package com.galrero.market.tools;

// 金融数学：期权定价、行权概率与隐含波动率的计算。
public final class FinanceMath 
{
	// 累积标准正态分布
	private static double cumulativeNormal(double x)
	{
		double result;
		
		if (x < 0)
		{
			// Negative arguments use symmetry, N(x) = 1 - N(-x), so the polynomial only runs for x
			// >= 0.
			result = 1.0-cumulativeNormal(-x);
		}
		else
		{
			double k = 1.0 / (1.0 + 0.2316419*x);
			double k_sums = k*(0.319381530 + k*(-0.356563782 + k*(1.781477937 + k*(-1.821255978 + 1.330274429*k))));
			result = 1.0 - k_sums * Math.exp(-x*x/2) / Math.sqrt(6.283185307178);
   		}
		
		return result;
	} 
	
	// 行权概率。
	private static double exerciseProbability(int type, double s, double x, double v, double r, double t)
	{
		double result;
		
		if (s > 0 && x > 0 && t > 0 && v > 0)
		{
			double d2 = (Math.log(s/x) + (r - v*v/2)*t) / (v*Math.sqrt(t));
			if (type == 0)
			{
				result = cumulativeNormal(d2);
			}
			else
			{
				// For a put this is N(d2) - 1 = -N(-d2), a negative value whose magnitude is the
				// probability; jointProbability takes its absolute value.
				result = cumulativeNormal(d2) - 1;
			}
		}
		else
		{
			result = 1;
		}
			
		return result;
	}
	
	// 联合概率。
	public static double jointProbability(double s, double sc, double sp, double v, double r, double t)
	{
		double Pc, Pp, result;
		
		if (s > 0 && sc > 0 && sp > 0 && t > 0 && v > 0)
		{
			Pc = exerciseProbability(0, s, sp, v, r, t);
			Pp = exerciseProbability(1, s, sc, v, r, t);
			
			// With sp below sc, Pc is the chance of finishing above sp and |Pp| the chance of
			// finishing below sc, so their sum minus 1 is the chance of ending between them,
			// floored at 0.
			result = Math.abs(Pc) + Math.abs(Pp) - 1;
			result = Math.max(result, 0);
		}
		else
		{
			result = 0;
		}
		
		return result;
	}

	// 期权定价。
	public static double optionPrice(int type, double s, double x, double v, double r, double t)
	{
		double result;
		
		if (s > 0 && x > 0 && t > 0 && v > 0)
		{
			double d1 = (Math.log(s/x) + (v*v/2 + r)*t) / (v*Math.sqrt(t));
			double d2 = d1 - v * Math.sqrt(t);
			
			if (type == 0)
			{
				result = s * cumulativeNormal(d1) - x * Math.exp(-r*t) * cumulativeNormal(d2);
			}
			else
			{
				result = x * Math.exp(-r*t) * cumulativeNormal(-d2) - s * cumulativeNormal(-d1);
			}
		}
		else
		{
			result = -1;
		}
		
		return result;
	}
	
	// 求解隐含波动率（二分法）。
	public static double impliedVolatility(int type, double s, double x, double v, double r, double t, double price)
	{
		double result;
		double v_min = 0.0, p, P;
		double v_max = v;
		
		P = optionPrice(type, s, x, v, r, t);
		// v is the starting guess. If it prices too high the bracket is [0.0001, v]; if it prices
		// too low, the upper bound doubles (plus 0.0001) at most 31 times until its price reaches
		// the target.
		if (P > price)
		{
			v_min = 0.0001;
			v_max = v;
		}
		else if (P < price)
		{
			int i = 0;
			v_max = v;
			do
			{
				v_max = v_max * 2 + 0.0001;
				p = optionPrice(type, s, x, v_max, r, t);
				i++;
			} while (p < price && i <= 30);
			v_min = v;
		}
		else
		{
			return v;
		}
		result = v;
		double d_max = 1;
		double d_min = 0.0001;
		int iterations = 0;
		
		// Bisection stops once the price error is at most 0.0001 or after 1000 steps; d_max starts
		// at 1 only so that the loop is entered.
		while (d_max > d_min && iterations < 1000)
		{
			iterations++;
			result = (v_max + v_min) / 2;
			p = optionPrice(type, s, x, result, r, t);
			d_max = Math.abs(p - price);
			if(p < price)
			{
				v_min = result;
			}
			else
			{
				v_max = result;
			}
		}
		
		return result;
	}
	
	// 计算星期几，星期天返回0，星期一到星期六返回1到6。
	public static int dayOfWeek(int y, int m, int d)
	{
		int week;
		m = m - 2;
		if (m <= 0)
		{
			m += 12;
			y--;
		}
		week = (int)((y%100 + y%100/4 +y/100/4 - 2*(y/100) + (13*m-1)/5 + d)%7);
		return (week+7)%7;
	}
}
