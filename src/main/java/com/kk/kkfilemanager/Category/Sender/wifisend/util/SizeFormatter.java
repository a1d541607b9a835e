/*
 * Formats a byte count as B, K, M or G, truncating to two decimals; exactly 1024 stays "1024B"
 * because each test is strictly greater.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.util;

public final class SizeFormatter
{	
	public static String format(float size)
	{
		final float G = 1024 * 1024 * 1024;
		final float M = 1024 * 1024;
		final float K = 1024;
		if(size > G)
		{
			return (int)(size / G * 100) / 100.0 + "G";
		}
		else if(size > M)
		{
			return (int)(size / M * 100) / 100.0 + "M";
		}
		else if(size > K)
		{
			return (int)(size / K * 100) / 100.0 + "K";
		}
		else
		{
			return "" + (int)size + "B";
		}
	}
}
