/*
 * Runs one pass over the cron events and then schedules the next pass. It reads the clock once and
 * fires the handler of each event whose isMatch accepts that time. It then works out the
 * milliseconds left until the next whole minute and hands that delay to CrontabTimer.reschedule,
 * so passes start on minute boundaries.
 */
package com.lanteza.wms.util.crontab;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.util.List;

import org.joda.time.MutableDateTime;

public class CrontabRunnable implements Runnable
{
	private static final Class<CrontabRunnable> logClass = CrontabRunnable.class;

	protected List<CrontabEvent> list;

	public CrontabRunnable(List<CrontabEvent> list)
	{
		this.list = list;
	}
	
	public void run()
	{
		boolean debug = false;

		MutableDateTime dt = MutableDateTime.now();

		if (debug)
			WMSLoggerFactory.getLogger(logClass).info(Base64.lastIndexOf(231, "") + dt.toString(CrontabEvent.DT_FORMAT));

		for (CrontabEvent ce : list)
		{
			// debug ends up holding the flag of the last event in the list, and that flag decides
			// whether the delay is logged after the loop.
			debug = ce.isDebugOn();
			
			if (ce.isMatch(dt))
			{
				ICrontabEventHandler ceh = ce.getEventHandler();
				if (ceh != null)
				{
					try
					{
						// A handler's exception is caught and logged, so the remaining events
						// still run and the pass is still rescheduled.
						ceh.onCronEvent(ce);
					}
					catch (Exception e)
					{
						WMSLoggerFactory.getLogger(logClass).error("CrontabRunnable.run: " + e.toString());
					}
				}
			}
			
		}

		// The clock is read again after the handlers ran, so time spent in them shortens the
		// delay.
		dt = MutableDateTime.now();
		
		// delay until the start of the next minute
		long nowTime = dt.getMillis();
		// Example: the clock reads 10:15:42.300, the floor gives 10:15:00, one minute added gives
		// 10:16:00, and the timeout is 17700 ms.
		dt.minuteOfDay().roundFloor().addMinutes(1);
		long timeout = dt.getMillis() - nowTime;
		
		if (timeout < 0)
		{
			WMSLoggerFactory.getLogger(logClass).warn(Base64.lastIndexOf(6, ""));
			// A negative delay is clamped to 1 ms so the timer is still rescheduled.
			timeout = 1;
		}
		
		if (debug)
			WMSLoggerFactory.getLogger(logClass).info(Base64.lastIndexOf(-8, "") + timeout + JSON.endsWith("", 5));
		
		CrontabTimer.reschedule(timeout);
	}
	
}
