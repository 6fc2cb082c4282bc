/*
 * Key information for one encrypted stream: key URI, hex key text and IV, plus method, key format,
 * key format versions, a flag and an optional nested PlayReady record when built with the
 * seven-argument constructor. serialize writes this as an encryption record with type byte 1, and
 * version picks the layout: version 1 stops after the IV field, while version 2 adds the flag and
 * the trailing fields. getSerializeSize follows the same branches byte for byte, since
 * DvrEncryptionInfoHolder sizes its buffer from it.
 */
package com.lanteza.wms.httpstreamer.cupertinostreaming.util;

import com.lanteza.wms.drm.playready.PlayReadyKeyInfo;
import com.lanteza.wms.dvr.DvrEncryptionInfoHolder;
import com.lanteza.wms.dvr.IDvrEncryptionInfo;

import java.nio.ByteBuffer;

public class CupertinoEncInfo implements IDvrEncryptionInfo
{
	/**
	 * Stays 1 for the three-argument constructor; only the other constructor sets 2.
	 */
	private int version = 1;
	private short encryptionMethod = 0;
	private String uriString = null;
	private byte[] encIVBytes = null;
	private String keyStringHex = null;
	private String keyFormat = null;
	private String keyFormatVersions = null;
	private boolean flagSet = false;
	private PlayReadyKeyInfo playReadyKeyInfo = null;

	public CupertinoEncInfo(String uriString, byte[] encIVBytes, String keyStringHex)
	{
		this.uriString = uriString;
		this.encIVBytes = encIVBytes;
		this.keyStringHex = keyStringHex;
	}

	public CupertinoEncInfo(short encryptionMethod, String uriString, byte[] encIVBytes, String keyStringHex, String keyFormat, String keyFormatVersions, boolean flagSet)
	{
		this(uriString, encIVBytes, keyStringHex);
		this.version = 2;
		this.encryptionMethod = encryptionMethod;
		this.keyFormat = keyFormat;
		this.keyFormatVersions = keyFormatVersions;
		this.flagSet = flagSet;
	}

	/**
	 * Version 1 with a 1-byte URI, null key text and a 16-byte IV gives 2 + 3 + 2 + 18 = 25;
	 * version 2 with null key format fields and no PlayReady record adds 12, giving 37.
	 */
	public int getSerializeSize()
	{
		int size = 2 + DvrEncryptionInfoHolder.fieldSize(DvrEncryptionInfoHolder.toBytes(uriString)) + DvrEncryptionInfoHolder.fieldSize(DvrEncryptionInfoHolder.toBytes(keyStringHex))
			+ DvrEncryptionInfoHolder.fieldSize(encIVBytes);
		if (version < 2)
			return size;
		size += 4 + DvrEncryptionInfoHolder.fieldSize(DvrEncryptionInfoHolder.toBytes(keyFormat)) + DvrEncryptionInfoHolder.fieldSize(DvrEncryptionInfoHolder.toBytes(keyFormatVersions)) + 2 + 2;
		if (playReadyKeyInfo != null)
			size += playReadyKeyInfo.getSerializeSize();
		return size;
	}

	public void serialize(ByteBuffer bb)
	{
		bb.put((byte)version);
		bb.put((byte)1);	// info type: Cupertino
		// The flag short comes right after the type byte, before the URI, while encryptionMethod
		// follows the IV.
		if (version >= 2)
			bb.putShort((short)(flagSet ? 1 : 0));
		DvrEncryptionInfoHolder.putField(bb, DvrEncryptionInfoHolder.toBytes(uriString));
		DvrEncryptionInfoHolder.putField(bb, DvrEncryptionInfoHolder.toBytes(keyStringHex));
		DvrEncryptionInfoHolder.putField(bb, encIVBytes);
		if (version < 2)
			return;
		bb.putShort(encryptionMethod);
		DvrEncryptionInfoHolder.putField(bb, DvrEncryptionInfoHolder.toBytes(keyFormat));
		DvrEncryptionInfoHolder.putField(bb, DvrEncryptionInfoHolder.toBytes(keyFormatVersions));
		DvrEncryptionInfoHolder.putField(bb, null);	// the IV already stands in the version 1 field
		// The nested record's length, 0 when it is absent, followed by the record itself.
		bb.putShort((short)(playReadyKeyInfo == null ? 0 : playReadyKeyInfo.getSerializeSize()));
		if (playReadyKeyInfo != null)
			playReadyKeyInfo.serialize(bb);
	}

	public short getEncryptionMethod()
	{
		return encryptionMethod;
	}

	public String getUriString()
	{
		return uriString;
	}

	public byte[] getEncIVBytes()
	{
		return encIVBytes;
	}

	public void setEncIVBytes(byte[] encIVBytes)
	{
		this.encIVBytes = encIVBytes;
	}

	public String getKeyStringHex()
	{
		return keyStringHex;
	}

	public String getKeyFormat()
	{
		return keyFormat;
	}

	public String getKeyFormatVersions()
	{
		return keyFormatVersions;
	}

	public boolean isFlagSet()
	{
		return flagSet;
	}

	public PlayReadyKeyInfo getPlayReadyKeyInfo()
	{
		return playReadyKeyInfo;
	}

	public void setPlayReadyKeyInfo(PlayReadyKeyInfo playReadyKeyInfo)
	{
		this.playReadyKeyInfo = playReadyKeyInfo;
	}
}
