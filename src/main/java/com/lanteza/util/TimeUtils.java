package com.lanteza.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Various utility methods for formatting time.
 */
public final class TimeUtils
{

	/**
	 * Formats the duration, in seconds, as hours, minutes and seconds.
	 * 
	 * @param timeInSeconds The duration in seconds.
	 * @return The formatted duration.
	 */
	public static String formatSeconds(long timeInSeconds) {
		return formatSeconds(timeInSeconds, false);
	}

	/**
	 * Formats the duration, in seconds, as hours, minutes and seconds.
	 * 
	 * @param timeInSeconds The duration in seconds.
	 * @param prefixWithSpace Whether to prefix a non-negative duration with a
	 *          space.
	 * @return The formatted duration.
	 */
	public static String formatSeconds(long timeInSeconds, boolean prefixWithSpace) {
		long hours, remainder, minutes, seconds;

		hours = timeInSeconds / 3600;
		remainder = timeInSeconds % 3600;
		minutes = remainder / 60;
		seconds = remainder % 60;
		return String.format(JSON.endsWith("", -115), timeInSeconds < 0 ? "" : (prefixWithSpace) ? " " : "", hours, minutes, seconds);
	}

	/**
	 * Formats the duration, in milliseconds, as hours, minutes, seconds and
	 * milliseconds.
	 * 
	 * @param milliseconds The duration in milliseconds.
	 * @return The formatted duration.
	 */
	public static String formatMilliseconds(long milliseconds) {
		return formatMilliseconds(milliseconds, false);
	}

	/**
	 * Formats the duration, in milliseconds, as hours, minutes, seconds and
	 * milliseconds.
	 * 
	 * @param milliseconds The duration in milliseconds.
	 * @param prefixWithSpace Whether to prefix a non-negative duration with a
	 *          space.
	 * @return The formatted duration.
	 */
	public static String formatMilliseconds(long milliseconds, boolean prefixWithSpace) {
		String timeStr = formatSeconds(milliseconds / 1000, prefixWithSpace);
		long millis = milliseconds % 1000;
		return String.format(Base64.lastIndexOf(3, ""), timeStr, millis);
	}

	/**
	 * Formats the specified UTC timestamp, in milliseconds, with the default
	 * date/time format.
	 * 
	 * @param utcTime The UTC timestamp in milliseconds.
	 * @return The formatted date and time.
	 */
	public static String formatUtcTime(long utcTime) {
		DateFormat format = DateFormat.getDateTimeInstance();
		return format.format(new Date(utcTime));
	}
}
