/*
 * Round-trips encryption records through DvrEncryptionInfoHolder serialization and
 * DvrEncryptionInfoFactory deserialization, checking that each field comes back as it went in. The
 * helper writes any number of records into one byte array in argument order. The tests read them
 * back either from that array or from a single ByteBuffer that is read repeatedly.
 */
package com.lanteza.wms.dvr;

import static org.junit.Assert.*;

import com.lanteza.wms.drm.playready.PlayReadyKeyInfo;
import com.lanteza.wms.httpstreamer.cupertinostreaming.util.CupertinoEncInfo;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

public class DvrEncryptionInfoFactoryTest
{
	/**
	 * Adds the records in argument order, so the bytes of the first record come first; the
	 * ByteBuffer test depends on that order.
	 */
	private static byte[] serialize(IDvrEncryptionInfo... infos)
	{
		DvrEncryptionInfoHolder holder = new DvrEncryptionInfoHolder();
		for (IDvrEncryptionInfo info : infos)
			holder.addEncryptionInfo(info);
		return holder.serialize();
	}

	/**
	 * Leaves the seed unset, so the round trip must carry a missing seed back as null.
	 */
	private static PlayReadyKeyInfo playReady()
	{
		PlayReadyKeyInfo k = new PlayReadyKeyInfo();
		k.setAlgorithmId(2);
		k.setIvLen(8);
		k.setKeyId(new byte[] {1});
		k.setContentKey(new byte[] {3, 3});
		k.setChecksum(new byte[] {4});
		k.setLicenseURL("http://127.0.0.1/lic");
		return k;
	}

	@Test
	public void cupertinoVersion1()
	{
		// The three-argument constructor yields a record that is written with 1 as its first byte
		// and has no key format.
		byte[] b = serialize(new CupertinoEncInfo("key.bin", new byte[] {5, 6}, "0a0b"));
		assertEquals(1, b[0]);
		CupertinoEncInfo c = (CupertinoEncInfo)DvrEncryptionInfoFactory.deserialize(b);
		assertEquals("key.bin", c.getUriString());
		assertEquals("0a0b", c.getKeyStringHex());
		assertArrayEquals(new byte[] {5, 6}, c.getEncIVBytes());
		assertNull(c.getKeyFormat());
	}

	@Test
	public void cupertinoVersion2WithPlayReadyThenPlayReady()
	{
		CupertinoEncInfo v2 = new CupertinoEncInfo((short)3, "u", new byte[] {7}, null, "fmt", "1/2", true);
		v2.setPlayReadyKeyInfo(playReady());
		// Both records share one buffer, so each deserialize call must leave the position just
		// past the record it read; the empty buffer afterwards confirms this.
		ByteBuffer bb = ByteBuffer.wrap(serialize(v2, playReady()));
		CupertinoEncInfo c = (CupertinoEncInfo)DvrEncryptionInfoFactory.deserialize(bb);
		PlayReadyKeyInfo k = (PlayReadyKeyInfo)DvrEncryptionInfoFactory.deserialize(bb);
		assertFalse(bb.hasRemaining());
		assertEquals(3, c.getEncryptionMethod());
		assertEquals("u", c.getUriString());
		assertNull(c.getKeyStringHex());
		assertArrayEquals(new byte[] {7}, c.getEncIVBytes());
		assertEquals("fmt", c.getKeyFormat());
		assertEquals("1/2", c.getKeyFormatVersions());
		assertTrue(c.isFlagSet());
		for (PlayReadyKeyInfo p : new PlayReadyKeyInfo[] {c.getPlayReadyKeyInfo(), k})
		{
			assertEquals(2, p.getAlgorithmId());
			assertEquals(8, p.getIvLen());
			assertArrayEquals(new byte[] {1}, p.getKeyId());
			assertNull(p.getSeed());
			assertArrayEquals(new byte[] {3, 3}, p.getContentKey());
			assertArrayEquals(new byte[] {4}, p.getChecksum());
			assertEquals("http://127.0.0.1/lic", p.getLicenseURL());
		}
	}

	@Test
	public void unknownTypeOrCutShortGivesNull()
	{
		// Neither an unrecognized record nor a serialized PlayReady record missing its last byte
		// throws; both give null.
		assertNull(DvrEncryptionInfoFactory.deserialize(new byte[] {1, 9, 0, 0}));
		byte[] b = serialize(playReady());
		assertNull(DvrEncryptionInfoFactory.deserialize(Arrays.copyOf(b, b.length - 1)));
	}
}
