/*
 * Decodes the payloads of single fragment atoms into plain data objects: trun records, sdtp bytes,
 * and duration, codec and DVR header uuid atoms. Offsets are fixed and counted from the payload
 * start, numbers are big-endian, and uuid payloads begin with the 16-byte id and a version byte at
 * 16.
 */
package com.lanteza.wms.parsers.atom;

import com.lanteza.util.BufferUtils;
import com.lanteza.wms.dvr.DvrEncryptionInfoFactory;
import com.lanteza.wms.dvr.IDvrEncryptionInfo;
import com.lanteza.wms.media.model.MediaCodecInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class AtomDetailParser
{
	// uuid atoms: 16-byte id, then version (1 byte) and flags (3 bytes)
	private static final int UUID_FIELDS_POS = 16 + 4;

	public static TrunData parseTrunAtom(IAtom atom)
	{
		byte[] data = atom.getData();
		TrunData trunData = new TrunData();
		int count = BufferUtils.byteArrayToInt(data, 4, 4);
		// Entries are fixed 12-byte records from offset 8, after flags and count: a count of 2
		// reads entries at 8 and 20, so 32 bytes are needed.
		for (int pos = 8; count > 0; count--, pos += 12)
		{
			TrunDataRecord record = new TrunDataRecord();
			record.duration = BufferUtils.byteArrayToLong(data, pos, 4);
			record.size = BufferUtils.byteArrayToInt(data, pos + 4, 4);
			record.ctts = BufferUtils.byteArrayToInt(data, pos + 8, 4);
			trunData.records.add(record);
		}
		return trunData;
	}

	public static SdtpData parseSdtpAtom(IAtom atom)
	{
		byte[] data = atom.getData();
		SdtpData sdtpData = new SdtpData();
		sdtpData.data = Arrays.copyOfRange(data, 4, data.length);
		return sdtpData;
	}

	public static UUIDDurationData parseUUIDDurationAtom(IAtom atom)
	{
		byte[] data = atom.getData();
		UUIDDurationData durationData = new UUIDDurationData();
		// Version 1 means 8-byte fields and anything else 4: version 1 reads the start time at 20
		// and the duration at 28, version 0 reads them at 20 and 24.
		int len = data[16] == 1 ? 8 : 4;
		durationData.startTime = BufferUtils.byteArrayToLong(data, UUID_FIELDS_POS, len);
		durationData.duration = BufferUtils.byteArrayToLong(data, UUID_FIELDS_POS + len, len);
		return durationData;
	}

	public static UUIDCodecInfoData parseUUIDCodecAtom(IAtom atom)
	{
		byte[] data = atom.getData();
		UUIDCodecInfoData codecData = new UUIDCodecInfoData();
		int pos = UUID_FIELDS_POS;
		// From byte 20: codec in 2 bytes, type in 4, config length in 2, then the config at 28; a
		// zero length leaves codecInfo null.
		codecData.codec = BufferUtils.byteArrayToInt(data, pos, 2);
		codecData.type = BufferUtils.byteArrayToInt(data, pos + 2, 4);
		int size = BufferUtils.byteArrayToInt(data, pos + 6, 2);
		pos += 8;
		if (size > 0)
			codecData.codecInfo = new MediaCodecInfo(Arrays.copyOfRange(data, pos, pos + size));
		return codecData;
	}

	public static UUIDDvrHeaderData parseUUIDDvrHeader(IAtom atom)
	{
		byte[] data = atom.getData();
		UUIDDvrHeaderData headerData = new UUIDDvrHeaderData();
		headerData.version = data[16];
		int pos = UUID_FIELDS_POS;
		// Fields start at 20: four 8-byte values, then the track type at 52, the codec id at 56
		// and the encryption block length at 60, with the block itself from 64.
		headerData.dvrSegmentSize = BufferUtils.byteArrayToLong(data, pos, 8);
		headerData.utcTimecode = BufferUtils.byteArrayToLong(data, pos + 8, 8);
		headerData.packetTimecode = BufferUtils.byteArrayToLong(data, pos + 16, 8);
		headerData.packetTimecode90 = BufferUtils.byteArrayToLong(data, pos + 24, 8);
		headerData.trackType = BufferUtils.byteArrayToInt(data, pos + 32, 4);
		headerData.codecId = BufferUtils.byteArrayToInt(data, pos + 36, 4);
		int fieldSize = BufferUtils.byteArrayToInt(data, pos + 40, 4);
		
		// encryption records, back to back
		ByteBuffer bb = ByteBuffer.wrap(data, pos + 44, fieldSize);
		while (bb.hasRemaining())
		{
			// A null result ends the scan early, leaving any later bytes unread.
			IDvrEncryptionInfo encryptionInfo = DvrEncryptionInfoFactory.deserialize(bb);
			if (encryptionInfo == null)
				break;
			headerData.encryptions.add(encryptionInfo);
		}
		return headerData;
	}
}
