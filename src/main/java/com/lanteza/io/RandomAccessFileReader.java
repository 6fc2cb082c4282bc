/*
 * Reads a local file through a java.io.RandomAccessFile opened by init, after which seek and read
 * share its file pointer. A failed open is only logged and leaves the file unset.
 */
package com.lanteza.io;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.stream.IMediaStream;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a local file: file is its path, randomAccessStr the java.io.RandomAccessFile mode.
 */
public class RandomAccessFileReader implements IRandomAccessReader
{
	private RandomAccessFile file = null;

	public void init(IApplicationInstance appInstance, IMediaStream stream, String file, String randomAccessStr, String threadIOGroup)
	{
		try
		{
			this.file = new RandomAccessFile(file, randomAccessStr);
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(RandomAccessFileReader.class).error("RandomAccessFileReader.init[" + file + "]: " + e.toString());
		}
	}

	public void seek(long pos) throws IOException
	{
		file.seek(pos);
	}

	public int read(byte[] buf, int off, int len) throws IOException
	{
		int total = 0;
		// Repeats short reads until len bytes arrive or the file ends: 100 asked with 60 left
		// returns 60, and at end of file it returns 0, not -1.
		while (total < len)
		{
			int bytes = file.read(buf, off + total, len - total);
			if (bytes < 0)
				break;
			total += bytes;
		}
		return total;
	}
}
