/*
 * Codec, type and config parsed from a codec-info uuid atom.
 */
package com.lanteza.wms.parsers.atom;

import com.lanteza.wms.media.model.IMediaCodecInfo;

public class UUIDCodecInfoData
{
	public int codec = 0;
	public int type = 0;
	public IMediaCodecInfo codecInfo = null;
}
