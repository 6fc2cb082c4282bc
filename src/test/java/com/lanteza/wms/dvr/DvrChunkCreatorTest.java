/*
 * Tests the DVR chunk writer by writing atoms into plain byte arrays and checking each one twice.
 * First, field by field from the end of the written data backwards. Second, by handing the bytes
 * to the atom parser and comparing what it reads back. Fields have fixed widths, so each offset in
 * the assertions follows from the widths of the fields after it.
 */
package com.lanteza.wms.dvr;

import static org.junit.Assert.*;

import com.lanteza.util.BufferUtils;
import com.lanteza.wms.drm.playready.PlayReadyKeyInfo;
import com.lanteza.wms.media.model.MediaCodecInfo;
import com.lanteza.wms.media.mp4.fragment.MP4FragmentWriterMedia;
import com.lanteza.wms.parsers.atom.Atom;
import com.lanteza.wms.parsers.atom.AtomDetailParser;
import com.lanteza.wms.parsers.atom.UUIDCodecInfoData;
import com.lanteza.wms.parsers.atom.UUIDDvrHeaderData;
import java.util.Arrays;
import org.junit.Test;

public class DvrChunkCreatorTest
{
	private static long num(byte[] b, int pos, int len)
	{
		// Reads len bytes at pos as a number through BufferUtils, the same helper for every field
		// width.
		return BufferUtils.byteArrayToLong(b, pos, len);
	}

	// the atom as a real chunk holds it: 16-byte id first (the writer's id is a hidden string)
	private static Atom uuidAtom(byte[] b, int start, int end, int fullSize)
	{
		// The data holds fullSize minus the 8-byte size and type header. The written bytes after
		// that header go at its end, and the gap before them stays zero.
		byte[] data = new byte[fullSize - 8];
		int len = end - start - 8;
		System.arraycopy(b, start + 8, data, data.length - len, len);
		return new Atom("uuid", data);
	}

	private static DvrPacketHolder packet()
	{
		PlayReadyKeyInfo key = new PlayReadyKeyInfo();
		key.setKeyId(new byte[] {1, 2, 3});
		DvrEncryptionInfoHolder enc = new DvrEncryptionInfoHolder();
		enc.addEncryptionInfo(key);
		DvrPacketHolder p = new DvrPacketHolder();
		p.setEncryptions(enc);
		p.setUtcTimecode(0x0102030405060708L);
		p.setPacketTimecode(77);
		// Negative, to check that the sign survives the 8-byte field.
		p.setPacketTimecode90(-5);
		// Five bytes of codec config: the 5 that the size test expects on top of the encryption
		// data.
		p.setCodecInfo(new MediaCodecInfo(new byte[] {9, 8, 7, 6, 5}));
		return p;
	}

	@Test
	public void fragmentSizeGrowsByEncryptionAndCodecConfig()
	{
		MP4FragmentWriterMedia media = new MP4FragmentWriterMedia();
		media.setSampleCount(4);
		DvrPacketHolder p = packet();
		int full = DvrChunkCreator.getFragmentSize(media, p, true);
		int bare = DvrChunkCreator.getFragmentSize(media, new DvrPacketHolder(), true);
		// An empty packet has neither encryption nor codec config, so the difference is exactly
		// the serialized encryption size plus the 5 config bytes.
		assertEquals(p.getEncryptions().getSerializeSize() + 5, full - bare);
	}

	@Test
	public void dvrHeaderAtomReadsBack()
	{
		DvrPacketHolder p = packet();
		byte[] enc = p.getEncryptions().serialize();
		byte[] b = new byte[200];
		int end = DvrChunkCreator.writeAtomUUIDDvrChunkHeader(b, 10, null, p, 0x1122334455L, 2, 7);
		// The first 4 bytes hold the atom size, counted from offset 10 to the returned end.
		assertEquals(end - 10, num(b, 10, 4));
		int f = end - enc.length;
		assertArrayEquals(enc, Arrays.copyOfRange(b, f, end));
		// Working backwards from the encryption data at f: its 4-byte length, then 7 and 2 as
		// 4-byte fields, then four 8-byte fields, down to the segment size at f - 44.
		assertEquals(enc.length, num(b, f - 4, 4));
		assertEquals(7, num(b, f - 8, 4));
		assertEquals(2, num(b, f - 12, 4));
		assertEquals(-5, num(b, f - 20, 8));
		assertEquals(77, num(b, f - 28, 8));
		assertEquals(0x0102030405060708L, num(b, f - 36, 8));
		assertEquals(0x1122334455L, num(b, f - 44, 8));

		// 72 plus the encryption length is the full atom size as a real chunk holds it.
		UUIDDvrHeaderData h = AtomDetailParser.parseUUIDDvrHeader(uuidAtom(b, 10, end, 72 + enc.length));
		assertEquals(3, h.version);
		assertEquals(0x1122334455L, h.dvrSegmentSize);
		assertEquals(-5, h.packetTimecode90);
		// The last argument written, 7, is read back as the codec id.
		assertEquals(7, h.codecId);
		assertEquals(1, h.encryptions.size());
		assertArrayEquals(new byte[] {1, 2, 3}, ((PlayReadyKeyInfo)h.encryptions.get(0)).getKeyId());
	}

	@Test
	public void codecInfoAtomReadsBack()
	{
		byte[] b = new byte[100];
		int end = DvrChunkCreator.writeAtomUUIDCodecInfo(b, 3, null, packet().getCodecInfo(), 10, 8);
		assertEquals(end - 3, num(b, 3, 4));
		// From the end: the 5 config bytes, their 2-byte length, 8 as a 4-byte field and 10 as a
		// 2-byte field, read back as type and codec.
		assertEquals(5, num(b, end - 7, 2));
		assertEquals(8, num(b, end - 11, 4));
		assertEquals(10, num(b, end - 13, 2));

		UUIDCodecInfoData c = AtomDetailParser.parseUUIDCodecAtom(uuidAtom(b, 3, end, 36 + 5));
		assertEquals(10, c.codec);
		assertEquals(8, c.type);
		assertArrayEquals(new byte[] {9, 8, 7, 6, 5}, c.codecInfo.getCodecConfig());

		// Without codec info nothing follows the type, and the 36-byte atom parses with null codec
		// info.
		end = DvrChunkCreator.writeAtomUUIDCodecInfo(b, 0, null, null, 2, 9);
		c = AtomDetailParser.parseUUIDCodecAtom(uuidAtom(b, 0, end, 36));
		assertEquals(9, c.type);
		assertNull(c.codecInfo);
	}
}
