/*
 * Tests small utilities: a reader over a list of packet fragments, a random id generator that
 * holds released ids back for a timeout, string and time formatting helpers, and the URL parameter
 * lookup.
 */
package com.lanteza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.lanteza.wms.application.WMSProperties;

public class UtilTest
{
	@Test
	public void fragmentReaderReadsAndSkipsAcrossFragments()
	{
		byte[] buf = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
		// Ten bytes over four fragments, one of them empty, to check that reads and skips cross
		// fragment borders and pass over zero-length fragments.
		List<IPacketFragment> fragments = new ArrayList<IPacketFragment>(Arrays.asList(
				new PacketFragment(buf, 0, 3), new PacketFragment(buf, 3, 0), new PacketFragment(buf, 3, 4), new PacketFragment(buf, 7, 3)));
		PacketFragmentListReader reader = new PacketFragmentListReader(fragments, 10);
		byte[] out = new byte[4];
		// Bytes 0 to 2 come from the first fragment, the empty one is passed over, and byte 3
		// comes from the third.
		reader.get(out);
		assertEquals("[0, 1, 2, 3]", Arrays.toString(out));
		// Skips bytes 4 to 7, leaving the reader at byte 8 with only byte 9 after it.
		reader.skip(4);
		assertEquals(8, reader.getByte());
		assertEquals(1, reader.remaining());

		// Keeping 5 bytes keeps the first fragment (3 bytes) and the empty one, cuts the third to
		// 2 bytes and drops the last.
		PacketFragmentListReader.trim(fragments, 5);
		assertEquals(3, fragments.size());
		assertEquals(2, fragments.get(2).getLen());
	}

	@Test
	public void idGeneratorHandsOutUniqueIdsAndHoldsReleasedOnesBack() throws Exception
	{
		RandomIdGenerator generator = new RandomIdGenerator(5);
		generator.init(new WMSProperties());
		Set<Integer> ids = new HashSet<Integer>();
		// With 5, the four calls hand out exactly 1 to 4, so 3 is taken and tryToGetId(3) gives
		// -1.
		for (int i = 0; i < 4; i++)
			ids.add(generator.getNextId());
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), ids);
		assertEquals(-1, generator.tryToGetId(3));

		generator.setRandomIdGeneratorTimeout(20);
		generator.releaseId(3);
		// After release, id 3 waits in the recycle list, and doIdle does not free it before the 20
		// ms timeout.
		generator.doIdle();
		assertEquals(1, generator.getRecycleSize());
		Thread.sleep(40);
		generator.doIdle();
		assertEquals(0, generator.getRecycleSize());
		// 1, 2 and 4 are still taken, so 3, now freed, is the only id left.
		assertEquals(3, generator.getNextId());
	}

	@Test
	public void stringUtilsStampsComparesAndLists()
	{
		// The stamp is 2 days, 3 hours, 4 minutes, 5 seconds and 6 ms. The expected text drops the
		// milliseconds here but shows them for 1250 ms, and 0 gives an empty string.
		long stamp = ((((2L * 24 + 3) * 60 + 4) * 60 + 5) * 1000) + 6;
		assertEquals("2 3 4 5", StringUtils.stampToString(stamp));
		assertEquals("1 250", StringUtils.stampToString(1250));
		assertEquals("", StringUtils.stampToString(0));
		assertTrue(StringUtils.equals(null, null) && StringUtils.equals("a", "a"));
		assertFalse(StringUtils.equals(null, "a") || StringUtils.equals("a", null) || StringUtils.equals("a", "b"));
		assertEquals("only", StringUtils.toStringList(new String[] {"only"}));
		assertEquals("", StringUtils.toStringList((String[])null));
		WMSProperties props = new WMSProperties();
		props.setProperty("key", "value");
		props.setProperty("other", "x");
		// Only the number of space-separated parts is checked, since property order is not fixed.
		assertEquals(2, StringUtils.toStringList(props).split(" ").length);
	}

	@Test
	public void formatUtcTimeReadsBackAsTheSameSecond() throws Exception
	{
		long time = 1765000000000L;
		// A whole-second time plus 400 ms reads back as the whole second, so the formatted text
		// carries no milliseconds and parses with the default date-time format.
		assertEquals(time, DateFormat.getDateTimeInstance().parse(TimeUtils.formatUtcTime(time + 400)).getTime());
	}

	@Test
	public void getParamValueGivesFirstValueOrNull()
	{
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		params.put("name", Arrays.asList("first", "second"));
		params.put("empty", new ArrayList<String>());
		assertEquals("first", URLUtils.getParamValue(params, "name"));
		// An empty value list and a missing key both give null.
		assertNull(URLUtils.getParamValue(params, "empty"));
		assertNull(URLUtils.getParamValue(params, "missing"));
	}
}
