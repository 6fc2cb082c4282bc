/*
 * Mutable holder for one packet's data bytes, absolute timecode, timecode and integer type, each
 * set and read independently; the data array is kept by reference, so later changes to it show
 * through.
 */
package com.lanteza.wms.amf;

public class AMFPacket
{
	private byte[] dataBuffer = null;
	private long absTimecode = 0;
	private long timecode = 0;
	private int type = 0;

	public byte[] getDataBuffer()
	{
		return dataBuffer;
	}

	public void setDataBuffer(byte[] dataBuffer)
	{
		this.dataBuffer = dataBuffer;
	}

	public long getAbsTimecode()
	{
		return absTimecode;
	}

	public void setAbsTimecode(long absTimecode)
	{
		this.absTimecode = absTimecode;
	}

	public long getTimecode()
	{
		return timecode;
	}

	public void setTimecode(long timecode)
	{
		this.timecode = timecode;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
