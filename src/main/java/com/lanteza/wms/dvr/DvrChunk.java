/*
 * Holds one chunk's bytes by reference, with no copy on set.
 */
package com.lanteza.wms.dvr;

public class DvrChunk
{
	private byte[] bytes = null;

	public byte[] getBytes()
	{
		return bytes;
	}

	public void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
	}
}
