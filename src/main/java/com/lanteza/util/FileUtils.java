/*
 * Closes any Closeable, doing nothing for null and discarding any close exception.
 */
package com.lanteza.util;

import java.io.Closeable;

public class FileUtils
{
	public static void closeQuietly(Closeable closeable)
	{
		try
		{
			if (closeable != null)
				closeable.close();
		}
		catch (Exception e)
		{
		}
	}
}
