/*
 * Encodes a FileEntry as text of the form CCSS-BODY and decodes such text back. BODY is the
 * uppercase hex of the name's UTF-8 bytes, SS is the sign as one hex byte, and CC is a checksum of
 * BODY. For name "A" and sign 1, BODY is "41" and CC is "FA", giving "FA01-41".
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.util;

import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;

import java.io.UnsupportedEncodingException;

public final class FileEntryCodec
{
	public static FileEntry decode(String codeStr)
	{
		FileEntry result = null;
		int index = codeStr.indexOf('-');
		if(index >= 0)
		{
			String chkStr = codeStr.substring(0, index);
			String body = codeStr.substring(index + 1);
			// Rejects text whose prefix is not exactly four characters or whose checksum differs,
			// and returns null for it.
			if (chkStr.length() == 4 && checksum(body).equals(chkStr.substring(0, 2)))
			{
				String name = null;
				try
				{
					byte[] bytes = HexCodec.toBytes(body);
					name = new String(bytes, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					return result;
				}
				
				result = new FileEntry();
				result.setName(name);
				byte[] b = HexCodec.toBytes(chkStr.substring(2, 4));
				// The sign comes back as a signed byte, so a sign of 200 encodes as "C8" and
				// decodes as -56.
				result.setSign(b[0]);
			}
		}
		return result;
	}
	
	public static String encode(FileEntry entry)
	{
		String body = null;
		try
		{
			byte[] nameBytes = entry.getName().getBytes("UTF-8");
			StringBuilder builder = new StringBuilder("");
			if(nameBytes != null && nameBytes.length > 0)
			{
				for(byte b : nameBytes)
				{
					String hex = Integer.toHexString(b & 0xFF);  
					if (hex.length() < 2)
					{  
						builder.append(0);  
					}
					builder.append(hex);  
				}
				body = builder.toString().toUpperCase();
			}
		}
		catch (UnsupportedEncodingException e)
		{

		}
		
		StringBuilder builder2 = new StringBuilder(checksum(body));  
		builder2.append(HexCodec.toHex((byte) entry.getSign()));
		builder2.append("-");
		builder2.append(body);
		
		return builder2.toString();
	}
	
	private static String checksum(String body)
	{
		byte[] bytes = null;
		try
		{
			bytes = body.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		
		// XORs 0xFF with every UTF-8 byte of the hex text, not of the name itself.
		byte b = (byte) 0xFF;
		for(byte bt : bytes)
		{
			b ^= bt;
		}
		return HexCodec.toHex(b);
	}
}
