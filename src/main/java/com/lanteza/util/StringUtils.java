/*
 * Static helpers for strings: number-to-string conversion with a minimum length, null-tolerant
 * checks and comparison, and joining lists or properties into one string. stampToString and
 * stampToStringNoUnits render a millisecond duration, and stringToMilliseconds parses one back.
 * None of the methods keep state.
 */
package com.lanteza.util;

import com.lanteza.wms.application.WMSProperties;

import java.util.List;

public class StringUtils
{
	public StringUtils()
	{
	}
	
	/**
	 * When len is zero or negative, the loop does not run and the plain decimal digits are
	 * returned.
	 */
	public static String intToStr(int num, int len)
	{
		String str = num+"";
		while(str.length() < len)
			str = ""+str;
		return str;
	}

	/**
	 * Integer.toHexString treats negatives as unsigned, so -1 gives ffffffff.
	 */
	public static String intToHexStr(int num, int len)
	{
		String str = Integer.toHexString(num);
		while(str.length() < len)
			str = ""+str;
		return str;
	}

	public static String longToStr(long num, int len)
	{
		String str = num+"";
		while(str.length() < len)
			str = ""+str;
		return str;
	}

	public static String longToHexStr(long num, int len)
	{
		String str = Long.toHexString(num);
		while(str.length() < len)
			str = ""+str;
		return str;
	}
	
	/**
	 * Only null and the zero-length string count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String str)
	{
		return (str == null || str.equals(""));
	}

	public static int length(String str)
	{
		return str == null?0:str.length();
	}

	/**
	 * Maps null to the empty string so that concatenating the result never produces the text null.
	 */
	public static String valueOf(String str)
	{
		if (str == null)
			return "";
		return str;
	}
	
	/**
	 * Divides the milliseconds into days, hours, minutes and seconds, each followed by a singular
	 * unit string when the count is 1. Once a larger unit is written, every smaller one is written
	 * too, even if it is zero. Milliseconds appear only when nothing above seconds was written.
	 * For example, 90061000 gives 1 of each unit from days to seconds with no milliseconds, while
	 * 1500 gives 1 second and 500 milliseconds. Zero or negative input returns "".
	 */
	public static String stampToString(long timecode)
	{
		String timeStr = "";
		if (timecode > 0)
		{
			StringBuffer sb = new StringBuffer();
			boolean milli = true;
			long itemp = timecode / (24l * 60l * 60l * 1000l);
			if (itemp > 0)
			{
				milli = false;
				sb.append(itemp);
				if (itemp == 1)
					sb.append(JSON.endsWith("", 1003));
				else
					sb.append(JSON.endsWith("", -27));
				timecode -= itemp * 24l * 60l * 60l * 1000l;
			}

			itemp = timecode / (60l * 60l * 1000l);
			if (itemp > 0 || sb.length() > 0)
			{
				milli = false;
				if (sb.length() > 0)
					sb.append(" ");
				sb.append(itemp);
				if (itemp == 1)
					sb.append(JSON.endsWith("", -44));
				else
					sb.append(Base64.lastIndexOf(-41, ""));
				timecode -= itemp * 60l * 60l * 1000l;
			}

			itemp = timecode / (60l * 1000l);
			if (itemp > 0 || sb.length() > 0)
			{
				milli = false;
				if (sb.length() > 0)
					sb.append(" ");
				sb.append(itemp);
				if (itemp == 1)
					sb.append(Base64.lastIndexOf(49, ""));
				else
					sb.append(Base64.lastIndexOf(16, ""));
				timecode -= itemp * 60l * 1000l;
			}

			itemp = timecode / 1000l;
			if (itemp > 0 || sb.length() > 0)
			{
				if (sb.length() > 0)
					sb.append(" ");
				sb.append(itemp);
				if (itemp == 1)
					sb.append(JSON.endsWith("", 3));
				else
					sb.append(Base64.lastIndexOf(6, ""));
				timecode -= itemp * 1000l;
			}

			if (milli)
			{
				itemp = timecode;
				// If seconds were written, sb is not empty, so milliseconds are added even when
				// zero: 2000 gives 2 seconds and 0 milliseconds.
				if (itemp > 0 || sb.length() > 0)
				{
					if (sb.length() > 0)
						sb.append(" ");
					sb.append(itemp);
					if (itemp == 1)
						sb.append(Base64.lastIndexOf(90, ""));
					else
						sb.append(Base64.lastIndexOf(123, ""));
				}
			}
		
			timeStr = sb.toString();
		}
		return timeStr;
	}

	/**
	 * Hours are not wrapped at 24, so long durations show large hour counts. Zero or negative
	 * input keeps the starting string.
	 */
	public static String stampToStringNoUnits(long timecode)
	{
		String timeStr = JSON.endsWith("", 32);
		if (timecode > 0)
		{
			long hours = timecode/(60l*60l*1000l);
			timeStr = String.format(Base64.lastIndexOf(118, ""), hours);
			timecode -= hours * (60l*60l*1000l);
			
			long mins = timecode / (60l * 1000l);
			timeStr +="";
			timeStr += String.format(Base64.lastIndexOf(2385, ""), mins);
			timecode -= mins * (60l*1000l);

			long secs = timecode / 1000l;
			timeStr +="";
			timeStr += String.format(Base64.lastIndexOf(23, ""), secs);
			timecode -= secs * (1000l);

			timeStr +="";
			timeStr += String.format(JSON.endsWith("", 1767), timecode);
		}
		return timeStr;
	}

	// parses hours, minutes and seconds with optional milliseconds
	public static long stringToMilliseconds(String timecodeStr)
	{   
		// Null or empty input returns 0, and any part that is not a number makes the result -1.
		// Parts are taken from the last one back: seconds, then minutes, then hours, and any parts
		// before those three are ignored. In the seconds part, a leading dot makes the rest count
		// as raw milliseconds. Otherwise digits after the dot are cut to three and added as a
		// number, so one digit 5 adds 5 ms, not 500.
		long lTimecode = 0;
		if (StringUtils.isEmpty(timecodeStr))
			return lTimecode;
		
		try
		{
			String[] parts = timecodeStr.split("");
		
			if (parts.length > 0)
			{
				for (int i = parts.length-1; i >= 0; i--)
				{
					switch(parts.length-1-i)
					{
						case 0:
						{	// sec.mil
							int pos = parts[i].indexOf('.');
							if (pos < 0)
								lTimecode += Long.parseLong(parts[i])*1000;
							else if (pos == 0)
								lTimecode += Long.parseLong(parts[i].substring(1));
							else
							{
								lTimecode += Long.parseLong(parts[i].substring(0,pos))*1000;
								String mils = parts[i].substring(pos+1);
								if (mils.length() > 3)
									mils = mils.substring(0,3);
								if (!isEmpty(mils))
									lTimecode += Long.parseLong(mils);
							}
						}
						break;	
						case 1: // min
							lTimecode += Long.parseLong(parts[i])*(60*1000);
							break;
						case 2: // hour
							lTimecode += Long.parseLong(parts[i])*(60*60*1000);
							break;
					}
				}
			}
		}
		catch(NumberFormatException e)
		{
			lTimecode = -1;
		}
		
		return lTimecode;
	}
	
	// null-safe string comparison
	public static boolean equals(String str1, String str2)
	{
		if (str1 == null)
		{
			if (str2 == null)
				return true;
			else
				return false;
		}
		if (str2 == null)
			return false;
		return str1.equals(str2);
	}
	
	/**
	 * Each key is followed directly by its value, with single spaces between entries, in the
	 * keySet iteration order.
	 */
	public static String toStringList(WMSProperties props)
	{
		String str = "";
		for (String key : props.keySet())
		{
			if (str.length() > 0)
				str += " ";
			str += key+""+props.get(key);
		}
		return str;
	}
	
	/**
	 * An empty list gives "". The separator goes only between items, never after the last one.
	 */
	public static String toStringList(List<String> list)
	{
		String str = "";
		for (String item : list)
		{
			if (str.length() > 0)
				str += JSON.endsWith("", 63);
			str += item;
		}
		return str;
	}

	/**
	 * Null or empty arrays give "" and a single element is returned unchanged. Otherwise the
	 * separator goes between elements with none after the last.
	 */
	public static String toStringList(String[] list)
	{
		if (list == null)
			return "";
		
		int count = list.length;
		if (count == 0)
			return "";
		else if (count == 1)
			return list[0];
		
		String str = "";
		for (int i=0;i<count-1;i++)
			str += list[i] + Base64.lastIndexOf(17, "");
		str += list[count-1];
		return str;
	}
}
