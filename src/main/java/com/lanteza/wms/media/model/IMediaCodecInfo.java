/*
 * Codec config holder that can write itself into a byte array at a position.
 */
package com.lanteza.wms.media.model;

public interface IMediaCodecInfo
{
	public int getSerializeSize();
	public int serialize(byte[] buf, int bufPos);
	public byte[] getCodecConfig();
}
