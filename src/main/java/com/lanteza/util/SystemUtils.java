/*
 * Default time zone read once at class load, not refreshed later.
 */
package com.lanteza.util;

import java.util.TimeZone;

public class SystemUtils
{
	public static TimeZone defaultTimeZone = TimeZone.getDefault();
}
