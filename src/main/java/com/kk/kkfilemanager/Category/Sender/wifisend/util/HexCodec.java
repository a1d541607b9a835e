/*
 * Converts between bytes and uppercase two-digit hex text.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.util;

public final class HexCodec
{
	public static byte[] toBytes(String hex)
	{
		if(hex == null || hex.equals(""))
		{
			return null;
		}
		
		hex = hex.toUpperCase();
		// Reads characters in pairs, high digit first; lower case is accepted, and an odd trailing
		// character is ignored.
		int len = hex.length() / 2;
		char[] chars = hex.toCharArray();
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++)
		{
			int high = "0123456789ABCDEF".indexOf(chars[2 * i]) << 4;
			int low = "0123456789ABCDEF".indexOf(chars[2 * i + 1]);
			bytes[i] = (byte) (high | low);
		}
		return bytes;
	}
	
	public static String toHex(byte b)
	{
		char hexDigit[] = {  
	            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',  
	            'B', 'C', 'D', 'E', 'F' };
		char[] chars = new char[2];
		// b is sign-extended to int before the shift, so the mask keeps only the high nibble: 0xFA
		// yields 'F' then 'A'.
		chars[0] = hexDigit[b >>> 4 & 0xf];
		chars[1] = hexDigit[b & 0xf];
		return new String(chars);
	}
}
