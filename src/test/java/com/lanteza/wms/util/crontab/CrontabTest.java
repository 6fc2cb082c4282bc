/*
 * Checks CrontabEvent's five-field matching against fixed dates and its refusal of bad specs. It
 * also checks that CrontabTimer runs matching handlers and then schedules its next run.
 */
package com.lanteza.wms.util.crontab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.junit.Test;

public class CrontabTest
{
	@Test
	public void runCallsMatchingHandlersAndReschedulesForNextMinute() throws Exception
	{
		CountDownLatch matched = new CountDownLatch(1);
		AtomicInteger other = new AtomicInteger();
		// The next month, wrapping 12 to 1, so this spec does not match the current date.
		int otherMonth = DateTime.now().getMonthOfYear() % 12 + 1;
		// a handler that throws stops neither the next handler nor the next run
		CrontabTimer.start(Arrays.asList(new CrontabEvent("* * * * *", e -> { throw new IllegalStateException(); }),
				new CrontabEvent("* * * * *", e -> matched.countDown()),
				new CrontabEvent("* * * " + otherMonth + " *", e -> other.incrementAndGet())));
		assertTrue(matched.await(5, TimeUnit.SECONDS));
		assertEquals(0, other.get());
		long delay = 0;
		// Polls up to 50 times, 20 ms apart, until the rescheduled run shows a positive delay,
		// which must fall within one minute.
		for (int i = 0; i < 50 && delay <= 0; i++, Thread.sleep(20))
			delay = CrontabTimer.nextRun.getDelay(TimeUnit.MILLISECONDS);
		assertTrue(delay > 0 && delay <= 60000);
	}

	private static boolean matches(String spec, DateTime dt)
	{
		return new CrontabEvent(spec, null).isMatch(dt);
	}

	@Test
	public void fieldsMatchNumbersRangesListsStepsAndWeekdays()
	{
		DateTime wed = new DateTime(2026, 12, 16, 10, 30);
		assertTrue(matches("30 10 16 12 *", wed));
		assertFalse(matches("31 10 * * *", wed));
		assertTrue(matches("25-35 9-11 * * *", wed));
		assertFalse(matches("0-29 * * * *", wed));
		assertTrue(matches("5,30,45 * * * *", wed));
		assertFalse(matches("5,45 * * * *", wed));
		assertTrue(matches("*/15 */2 * * *", wed));
		assertFalse(matches("*/20 * * * *", wed));
		assertTrue(matches("10/20 * * * *", wed));
		assertTrue(matches("* * * * 3", wed));
		assertFalse(matches("* * * * 1-2,4-6", wed));
		DateTime sun = new DateTime(2026, 12, 20, 10, 30);
		// Both 0 and 7 stand for Sunday.
		assertTrue(matches("* * * * 0", sun) && matches("* * * * 7", sun));
		// a restricted day of month or day of week matches either way
		assertTrue(matches("* * 1 * 3", wed));
		assertFalse(matches("* * 1 * 4", wed));
	}

	/**
	 * The timeout makes a parse that never returns fail the test instead of hanging it.
	 */
	@Test(timeout = 5000)
	public void zeroStepAndNumbersOutsideTheirFieldAreRefused()
	{
		// A zero step, minute 60, day of month 0 and a negative minute.
		for (String spec : new String[] { "*/0 * * * *", "60 * * * *", "0 0 0 * *", "-1 * * * *" })
		{
			try
			{
				new CrontabEvent(spec, null);
				fail(spec);
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}
}
