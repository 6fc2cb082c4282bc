/*
 * Converts between unsigned big-endian byte runs of any length and int or long values, and decodes
 * hex text into bytes.
 */
package com.lanteza.util;

/**
 * Big-endian reading and writing of numbers in byte arrays.
 */
public class BufferUtils
{
	public static byte[] decodeHexString(String hexStr)
	{
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte)Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		return bytes;
	}

	public static void intToByteArray(int value, byte[] buf, int offset, int len)
	{
		longToByteArray(value, buf, offset, len);
	}

	public static void longToByteArray(long value, byte[] buf, int offset, int len)
	{
		// Writes the lowest byte last and drops higher bytes: 0x01020304 with len 2 gives 03 04.
		for (int i = len - 1; i >= 0; i--)
		{
			buf[offset + i] = (byte)value;
			value >>= 8;
		}
	}

	/**
	 * A cast of the unsigned long result, so FF FF FF FF yields -1.
	 */
	public static int byteArrayToInt(byte[] buf, int offset, int len)
	{
		return (int)byteArrayToLong(buf, offset, len);
	}

	public static long byteArrayToLong(byte[] buf, int offset, int len)
	{
		long value = 0;
		for (int i = 0; i < len; i++)
			value = (value << 8) | (buf[offset + i] & 0xFF);
		return value;
	}
}
