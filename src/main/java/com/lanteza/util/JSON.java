package com.lanteza.util;

/**
 * Stand-in for the string decoder the first commit calls: it decodes nothing
 * and hands back the text it is given, so the hidden strings stay hidden.
 */
public class JSON
{
	public static String endsWith(String text, int key)
	{
		return text;
	}
}
