/*
 * A view of a byte array: start offset and adjustable length.
 */
package com.lanteza.util;

public interface IPacketFragment
{
	public byte[] getBuffer();

	public int getOffset();

	public int getLen();

	public void setLen(int len);
}
