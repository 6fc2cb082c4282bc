/*
 * Wraps codec config bytes, kept by reference, whose serialized form is those bytes alone.
 */
package com.lanteza.wms.media.model;

public class MediaCodecInfo implements IMediaCodecInfo
{
	// serialized form: the codec config bytes
	private byte[] codecConfig = null;

	public MediaCodecInfo(byte[] codecConfig)
	{
		this.codecConfig = codecConfig;
	}

	public int getSerializeSize()
	{
		return codecConfig == null ? 0 : codecConfig.length;
	}

	/**
	 * The caller provides room: 5 bytes at bufPos 10 fill positions 10 to 14 and return 15, while
	 * a null config writes nothing.
	 */
	public int serialize(byte[] buf, int bufPos)
	{
		int size = getSerializeSize();
		if (size > 0)
			System.arraycopy(codecConfig, 0, buf, bufPos, size);
		return bufPos + size;
	}

	public byte[] getCodecConfig()
	{
		return codecConfig;
	}
}
