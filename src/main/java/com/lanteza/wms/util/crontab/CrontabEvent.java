package com.lanteza.wms.util.crontab;

import java.util.BitSet;

import org.joda.time.ReadableDateTime;

/**
 * A crontab event: a five-field spec (minute, hour, day of month, month, day of week;
 * each field *, numbers, ranges and lists, with /step) and the handler it calls.
 */
public class CrontabEvent
{
	public static final String DT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final int[][] RANGES = {{0, 59}, {0, 23}, {1, 31}, {1, 12}, {0, 7}};

	private BitSet[] fields = new BitSet[5];
	private boolean anyDay = false;
	private ICrontabEventHandler eventHandler = null;
	private boolean debugOn = false;

	public CrontabEvent(String spec, ICrontabEventHandler eventHandler)
	{
		String[] parts = spec.trim().split("\\s+");
		if (parts.length != 5)
			throw new IllegalArgumentException("crontab spec needs five fields: " + spec);
		for (int i = 0; i < 5; i++)
			fields[i] = parseField(parts[i], RANGES[i][0], RANGES[i][1]);
		// Sunday is 0 or 7
		if (fields[4].get(7))
			fields[4].set(0);
		// as in cron, a day that either restricted day field names matches, unless one of them is *
		anyDay = parts[2].startsWith("*") || parts[4].startsWith("*");
		this.eventHandler = eventHandler;
	}

	private static BitSet parseField(String field, int min, int max)
	{
		BitSet bits = new BitSet();
		for (String item : field.split(","))
		{
			int step = 1;
			int pos = item.indexOf('/');
			if (pos >= 0)
			{
				step = Integer.parseInt(item.substring(pos + 1));
				item = item.substring(0, pos);
			}
			int from = min;
			int to = max;
			if (!item.equals("*"))
			{
				pos = item.indexOf('-');
				from = Integer.parseInt(pos < 0 ? item : item.substring(0, pos));
				to = pos >= 0 ? Integer.parseInt(item.substring(pos + 1)) : (step > 1 ? max : from);
			}
			if (step < 1 || from < min || from > max || to > max)
				throw new IllegalArgumentException("crontab field out of range: " + field);
			for (int value = from; value <= to; value += step)
				bits.set(value);
		}
		return bits;
	}

	public boolean isMatch(ReadableDateTime dt)
	{
		boolean dayOfMonth = fields[2].get(dt.getDayOfMonth());
		boolean dayOfWeek = fields[4].get(dt.getDayOfWeek() % 7);
		boolean day = anyDay ? dayOfMonth && dayOfWeek : dayOfMonth || dayOfWeek;
		return day && fields[0].get(dt.getMinuteOfHour()) && fields[1].get(dt.getHourOfDay()) && fields[3].get(dt.getMonthOfYear());
	}

	public ICrontabEventHandler getEventHandler()
	{
		return eventHandler;
	}

	public boolean isDebugOn()
	{
		return debugOn;
	}

	public void setDebugOn(boolean debugOn)
	{
		this.debugOn = debugOn;
	}
}
