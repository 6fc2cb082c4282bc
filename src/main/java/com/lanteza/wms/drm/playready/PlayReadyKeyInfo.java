/*
 * Key details for one PlayReady encryption, written as a record of version byte 1, type byte 2,
 * algorithm id and IV length as big-endian ints, then key id, seed, content key, checksum and
 * license URL, each as a short length plus bytes. getSerializeSize must count exactly what
 * serialize writes, because DvrEncryptionInfoHolder and CupertinoEncInfo size buffers and length
 * fields from it.
 */
package com.lanteza.wms.drm.playready;

import com.lanteza.wms.dvr.DvrEncryptionInfoHolder;
import com.lanteza.wms.dvr.IDvrEncryptionInfo;

import java.nio.ByteBuffer;

public class PlayReadyKeyInfo implements IDvrEncryptionInfo
{
	private int algorithmId = 0;
	private int ivLen = 0;
	private byte[] keyId = null;
	private byte[] seed = null;
	private byte[] contentKey = null;
	private byte[] checksum = null;
	private String licenseURL = null;

	/**
	 * The 10 covers the two header bytes and two ints; with a 16-byte key id, the other arrays
	 * null and an 8-character ASCII URL the size is 10 + 18 + 2 + 2 + 2 + 10 = 44.
	 */
	public int getSerializeSize()
	{
		return 10 + DvrEncryptionInfoHolder.fieldSize(keyId) + DvrEncryptionInfoHolder.fieldSize(seed) + DvrEncryptionInfoHolder.fieldSize(contentKey)
			+ DvrEncryptionInfoHolder.fieldSize(checksum) + DvrEncryptionInfoHolder.fieldSize(DvrEncryptionInfoHolder.toBytes(licenseURL));
	}

	public void serialize(ByteBuffer bb)
	{
		bb.put((byte)1);	// version
		bb.put((byte)2);	// info type: PlayReady
		bb.putInt(algorithmId);
		bb.putInt(ivLen);
		DvrEncryptionInfoHolder.putField(bb, keyId);
		DvrEncryptionInfoHolder.putField(bb, seed);
		DvrEncryptionInfoHolder.putField(bb, contentKey);
		DvrEncryptionInfoHolder.putField(bb, checksum);
		// The URL is encoded with the platform default charset, so its byte count can differ from
		// its character count.
		DvrEncryptionInfoHolder.putField(bb, DvrEncryptionInfoHolder.toBytes(licenseURL));
	}

	public int getAlgorithmId()
	{
		return algorithmId;
	}

	public void setAlgorithmId(int algorithmId)
	{
		this.algorithmId = algorithmId;
	}

	public int getIvLen()
	{
		return ivLen;
	}

	public void setIvLen(int ivLen)
	{
		this.ivLen = ivLen;
	}

	public byte[] getKeyId()
	{
		return keyId;
	}

	public void setKeyId(byte[] keyId)
	{
		this.keyId = keyId;
	}

	public byte[] getSeed()
	{
		return seed;
	}

	public void setSeed(byte[] seed)
	{
		this.seed = seed;
	}

	public byte[] getContentKey()
	{
		return contentKey;
	}

	public void setContentKey(byte[] contentKey)
	{
		this.contentKey = contentKey;
	}

	public byte[] getChecksum()
	{
		return checksum;
	}

	public void setChecksum(byte[] checksum)
	{
		this.checksum = checksum;
	}

	public String getLicenseURL()
	{
		return licenseURL;
	}

	public void setLicenseURL(String licenseURL)
	{
		this.licenseURL = licenseURL;
	}
}
