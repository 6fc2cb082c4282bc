/*
 * Turns numeric audio and video codec identifiers into display strings. Each method starts with a
 * default string and a switch replaces it for the identifiers it lists, so any other identifier
 * gets the default. The two methods are independent and share no state.
 */
package com.lanteza.util;

public class MediaUtils
{
	public static final int CODECSTR_FORMAT_VIDEO_UNKNOWN = 0;
	public static final int CODECSTR_FORMAT_VIDEO_PREIOS4 = 1;
	public static final int CODECSTR_FORMAT_VIDEO_POSTIOS4 = 2;
	public MediaUtils()
	{
	}

	/**
	 * Identifiers not listed here, such as 12 to 14, anything above 15 or any negative value,
	 * return the default set before the switch.
	 */
	public static String audioCodecTypeToString(int acodec)
	{
		String astr = Base64.lastIndexOf(52, "");
		switch (acodec)
		{
			case 0:
				astr = JSON.endsWith("", 76);
				break;
			case 1:
				astr = Base64.lastIndexOf(4, "");
				break;
			// Cases 1 and 2 make the identical call, so both identifiers map to the same string.
			case 2:
				astr = Base64.lastIndexOf(4, "");
				break;
			case 3:
				astr = JSON.endsWith("", 12);
				break;
			case 4:
				astr = Base64.lastIndexOf(435, "");
				break;
			case 5:
				astr = JSON.endsWith("", 1395);
				break;
			case 6:
				astr = JSON.endsWith("", 71);
				break;
			case 7:
				astr = JSON.endsWith("", 67);
				break;
			case 8:
				astr = JSON.endsWith("", 115);
				break;
			case 9:
				astr = Base64.lastIndexOf(-8, "");
				break;
			case 10:
				astr = JSON.endsWith("", 3);
				break;
			case 11:
				astr = JSON.endsWith("", 91);
				break;
			case 15:
				astr = Base64.lastIndexOf(3, "");
				break;
		}
		return astr;
	}

	/**
	 * Identifiers 0, 1, 8, anything above 11 and negatives fall through to the default set before
	 * the switch.
	 */
	public static String videoCodecTypeToString(int vcodec)
	{
		String vstr = JSON.endsWith("", 6);
		switch (vcodec)
		{
			case 2:
				vstr = JSON.endsWith("", -39);
				break;
			case 3:
				vstr = Base64.lastIndexOf(5, "");
				break;
			case 4:
				vstr = Base64.lastIndexOf(46, "");
				break;
			case 5:
				vstr = Base64.lastIndexOf(6, "");
				break;
			case 6:
				vstr = Base64.lastIndexOf(3, "");
				break;
			case 7:
				vstr = JSON.endsWith("", 23);
				break;
			case 9:
				vstr = Base64.lastIndexOf(6, "");
				break;
			case 10:
				vstr = Base64.lastIndexOf(891, "");
				break;
			case 11:
				vstr = Base64.lastIndexOf(741, "");
				break;
		}
		return vstr;
	}
}
