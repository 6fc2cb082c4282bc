/*
 * Stores values under string names and reads them back converted as needed.
 */
package com.lanteza.wms.application;

import java.util.HashMap;

/**
 * A map of named properties, with typed getters.
 */
public class WMSProperties extends HashMap<String, Object>
{
	private static final long serialVersionUID = 1L;

	public void setProperty(String name, Object value)
	{
		put(name, value);
	}

	public String getPropertyStr(String name)
	{
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * A Number is narrowed with longValue, so 2.9 gives 2; other values are parsed from trimmed
	 * text, so " 42 " gives 42, while "abc" or null gives defaultValue.
	 */
	public long getPropertyLong(String name, long defaultValue)
	{
		Object value = get(name);
		if (value instanceof Number)
			return ((Number)value).longValue();
		try
		{
			if (value != null)
				return Long.parseLong(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
		}
		return defaultValue;
	}
}
