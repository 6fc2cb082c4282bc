/*
 * Mutable holder for one packet's UTC timecode, packet timecode, packetTimecode90 value, codec
 * info and encryption records, all kept by reference.
 */
package com.lanteza.wms.dvr;

import com.lanteza.wms.media.model.IMediaCodecInfo;

public class DvrPacketHolder
{
	/**
	 * All three timecodes stay 0 until they are set.
	 */
	private long utcTimecode = 0;
	private long packetTimecode = 0;
	private long packetTimecode90 = 0;
	private IMediaCodecInfo codecInfo = null;
	/**
	 * Null until set; a holder that is set may still contain no records, which
	 * DvrEncryptionInfoHolder.isEmpty reports.
	 */
	private DvrEncryptionInfoHolder encryptions = null;

	public long getUtcTimecode()
	{
		return utcTimecode;
	}

	public void setUtcTimecode(long utcTimecode)
	{
		this.utcTimecode = utcTimecode;
	}

	public long getPacketTimecode()
	{
		return packetTimecode;
	}

	public void setPacketTimecode(long packetTimecode)
	{
		this.packetTimecode = packetTimecode;
	}

	public long getPacketTimecode90()
	{
		return packetTimecode90;
	}

	public void setPacketTimecode90(long packetTimecode90)
	{
		this.packetTimecode90 = packetTimecode90;
	}

	public IMediaCodecInfo getCodecInfo()
	{
		return codecInfo;
	}

	public void setCodecInfo(IMediaCodecInfo codecInfo)
	{
		this.codecInfo = codecInfo;
	}

	public DvrEncryptionInfoHolder getEncryptions()
	{
		return encryptions;
	}

	public void setEncryptions(DvrEncryptionInfoHolder encryptions)
	{
		this.encryptions = encryptions;
	}
}
