package com.lanteza.wms.dvr;

import java.nio.ByteBuffer;

public interface IDvrEncryptionInfo
{
	// the full record as DvrEncryptionInfoFactory.deserialize reads it
	public int getSerializeSize();
	public void serialize(ByteBuffer bb);
}
