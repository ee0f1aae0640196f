/*
 * Public fields hold a time difference that callers fill in. isGreater counts any positive
 * remainder as exceeding an equal delta, so delta 5 with remainder 1 is greater than 5.
 */
package com.example.mytools;

public class TimeSpan {
	
	public long delta;
	public double deltaF;
	//总分钟数
	public long totalMintes;
	public long remainder;
	
	//delta大于给定值，或相等且余数大于0时返回true
	public boolean isGreater(long timeDelta)
	{
		if (delta>timeDelta || delta==timeDelta && remainder>0)
		{
			return true;
		}
		
		return false;
	}
}
