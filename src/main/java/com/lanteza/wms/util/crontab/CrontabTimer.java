package com.lanteza.wms.util.crontab;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a CrontabRunnable over a list of events, then again each time it reschedules itself.
 * Its timer thread is a daemon, so it doesn't keep the JVM alive.
 */
public class CrontabTimer
{
	private static ScheduledExecutorService timer = null;
	private static CrontabRunnable runnable = null;
	static ScheduledFuture<?> nextRun = null;

	public static synchronized void start(List<CrontabEvent> events)
	{
		if (timer == null)
		{
			timer = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread thread = new Thread(r, "CrontabTimer");
				thread.setDaemon(true);
				return thread;
			});
		}
		if (nextRun != null)
			nextRun.cancel(false);
		runnable = new CrontabRunnable(events);
		reschedule(0);
	}

	public static synchronized void reschedule(long delayMillis)
	{
		if (timer != null)
			nextRun = timer.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
	}
}
