/*
 * Builds a small fragmented-MP4 chunk by hand with MP4FragmentWriter's atom helpers, parses it
 * into an IAtom tree and checks the trun, sdtp and duration uuid parsers. It then edits the tree
 * the way a sample is removed, writes it back with AtomTreeToBytes and parses it again. This
 * covers both the byte-exact round trip and the recomputed atom sizes.
 */
package com.lanteza.wms.parsers.atom;

import static org.junit.Assert.*;

import com.lanteza.util.BufferUtils;
import com.lanteza.wms.media.mp4.fragment.MP4FragmentWriter;
import com.lanteza.wms.media.mp4.fragment.MP4FragmentWriterMedia;
import java.util.Arrays;
import org.junit.Test;

public class AtomTreeTest
{
	/**
	 * startAtom returns the position just past the room kept for the header, and stopAtom fills in
	 * size and type once the end is known, so an 8-byte payload takes 16 bytes.
	 */
	private static int leaf(byte[] b, int pos, String type, byte[] data)
	{
		pos = MP4FragmentWriter.startAtom(b, pos, null);
		System.arraycopy(data, 0, b, pos, data.length);
		MP4FragmentWriter.stopAtom(b, pos + data.length, null, type, pos);
		return pos + data.length;
	}

	private static byte[] nums(int len, long... values)
	{
		byte[] b = new byte[values.length * len];
		for (int i = 0; i < values.length; i++)
			BufferUtils.longToByteArray(values[i], b, i * len, len);
		return b;
	}

	// moof (mfhd, traf (tfhd, trun, sdtp, duration uuid)), mdat: 3 samples of 10, 3, 7 bytes
	private static byte[] chunk(boolean v64)
	{
		byte[] b = new byte[400];
		int moof = MP4FragmentWriter.startAtom(b, 0, null);
		int pos = leaf(b, moof, "mfhd", new byte[8]);
		int traf = MP4FragmentWriter.startAtom(b, pos, null);
		pos = leaf(b, traf, "tfhd", new byte[8]);
		// Two leading ints, the second being the sample count 3, then one duration, size and
		// composition offset triple per sample.
		pos = leaf(b, pos, "trun", nums(4, 0, 3, 400000, 10, 20000, 400000, 3, 0, 300000, 7, -10000));
		pos = leaf(b, pos, "sdtp", new byte[] {0, 0, 0, 0, 0x24, 0x14, 0x14});
		// The guid fills the first 16 bytes; byte 16 set to 1 selects 8-byte times, and from byte
		// 20 come start time and duration, giving 36 bytes, or 28 with 4-byte times.
		byte[] uuid = Arrays.copyOf(MP4FragmentWriter.DURATION_GUID_BYTES, v64 ? 36 : 28);
		uuid[16] = (byte)(v64 ? 1 : 0);
		System.arraycopy(nums(v64 ? 8 : 4, 123456789000L, 1100000), 0, uuid, 20, v64 ? 16 : 8);
		pos = leaf(b, pos, "uuid", uuid);
		MP4FragmentWriter.stopAtom(b, pos, null, "traf", traf);
		MP4FragmentWriter.stopAtom(b, pos, null, "moof", moof);
		pos = leaf(b, pos, "mdat", nums(1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
		return Arrays.copyOf(b, pos);
	}

	@Test
	public void chunkParsesAndRewrites()
	{
		byte[] bytes = chunk(true);
		MP4FragmentWriterMedia media = new MP4FragmentWriterMedia();
		media.setSampleCount(3);
		// The size in the moof header must equal what the writer predicts for three samples with
		// 64-bit duration times.
		assertEquals(MP4FragmentWriter.getFragmentSize(media, true), BufferUtils.byteArrayToInt(bytes, 0, 4));

		IAtom root = new AtomBytesToTree().bytesToAtoms(bytes);
		IAtom traf = root.getAtom("moof").getAtom("traf");
		assertEquals(123456789000L, AtomDetailParser.parseUUIDDurationAtom(traf.getAtom("uuid", MP4FragmentWriter.DURATION_GUID_BYTES)).startTime);
		assertNull(traf.getAtom("uuid", new byte[16]));
		assertArrayEquals(new byte[] {0x24, 0x14, 0x14}, AtomDetailParser.parseSdtpAtom(traf.getAtom("sdtp")).data);
		IAtom trun = traf.getAtom("trun");
		TrunDataRecord r = AtomDetailParser.parseTrunAtom(trun).records.get(2);
		assertEquals(300000, r.duration);
		assertEquals(7, r.size);
		assertEquals(-10000, r.ctts);
		assertArrayEquals(bytes, new AtomTreeToBytes().toBytes(root));

		// drop the 3-byte sample as stripCodecConfigPackets does
		trun.setData(nums(4, 0, 2, 400000, 10, 20000, 300000, 7, -10000));
		IAtom mdat = root.getAtom("mdat");
		byte[] kept = mdat.getData();
		// Of mdat bytes 1 to 20, the second sample sits at indices 10 to 12; moving the third
		// sample's seven bytes over it leaves 17 bytes, with 20 at index 16.
		System.arraycopy(kept, 13, kept, 10, 7);
		mdat.setData(Arrays.copyOf(kept, 17));
		root = new AtomBytesToTree().bytesToAtoms(new AtomTreeToBytes().toBytes(root));
		// Three trun ints and three mdat bytes are gone, 15 bytes in all; the 8-byte headers of
		// moof and mdat are added back.
		assertEquals(bytes.length - 15, root.getAtom("moof").getData().length + 8 + 17 + 8);
		assertEquals(2, AtomDetailParser.parseTrunAtom(root.getAtom("moof").getAtom("traf").getAtom("trun")).records.size());
		assertEquals(20, root.getAtom("mdat").getData()[16]);
	}

	@Test
	public void durationAtomWith32BitTimes()
	{
		IAtom traf = new AtomBytesToTree().bytesToAtoms(chunk(false)).getAtom("moof").getAtom("traf");
		UUIDDurationData d = AtomDetailParser.parseUUIDDurationAtom(traf.getAtom("uuid", MP4FragmentWriter.DURATION_GUID_BYTES));
		// With 4-byte fields, only the low 32 bits of the start time were written.
		assertEquals(123456789000L & 0xFFFFFFFFL, d.startTime);
		assertEquals(1100000, d.duration);
	}
}
