/*
 * Collects encryption records in insertion order and serializes them back to back into one array
 * sized by the sum of their reported sizes. It also supplies the length-prefixed field helpers
 * those records use.
 */
package com.lanteza.wms.dvr;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DvrEncryptionInfoHolder
{
	private List<IDvrEncryptionInfo> encryptions = new ArrayList<IDvrEncryptionInfo>();

	public void addEncryptionInfo(IDvrEncryptionInfo encryptionInfo)
	{
		encryptions.add(encryptionInfo);
	}

	public boolean isEmpty()
	{
		return encryptions.isEmpty();
	}

	public int getSerializeSize()
	{
		int size = 0;
		for (IDvrEncryptionInfo encryptionInfo : encryptions)
			size += encryptionInfo.getSerializeSize();
		return size;
	}

	public byte[] serialize()
	{
		// A record that writes more than it reports overflows this buffer, and one that writes
		// less leaves zero bytes at the end; with no records the result is an empty array.
		ByteBuffer bb = ByteBuffer.allocate(getSerializeSize());
		for (IDvrEncryptionInfo encryptionInfo : encryptions)
			encryptionInfo.serialize(bb);
		return bb.array();
	}

	// a record field: short length, then the bytes (none when null)
	public static int fieldSize(byte[] value)
	{
		return 2 + (value == null ? 0 : value.length);
	}

	public static void putField(ByteBuffer bb, byte[] value)
	{
		bb.putShort((short)(value == null ? 0 : value.length));
		if (value != null)
			bb.put(value);
	}

	public static byte[] toBytes(String value)
	{
		return value == null ? null : value.getBytes();
	}
}
