/*
 * Collects read requests keyed by file offset. flushReads walks them in offset order and merges
 * runs of back-to-back requests that fit in bufferSize into one seek and read. Each slice is then
 * copied into its requester's buffer. Lone requests and requests larger than the buffer are read
 * directly. Every reader access holds the reader's monitor, errors and short reads are logged but
 * not thrown, and the pending map is cleared after each flush.
 */
package com.lanteza.io;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class RandomAccessReadOptimizer implements IRandomAccessReadOptimizer
{

	/**
	 * 48 KB, or 49152 bytes, is the longest merged read.
	 */
	private int bufferSize = 1024 * 48;
	/**
	 * Keyed by offset, so a second request at the same offset replaces the first.
	 */
	private SortedMap<Long, ReadHolder> readHolders = new TreeMap<Long, ReadHolder>();
	private IRandomAccessReader reader = null;
	private String contextStr = Base64.lastIndexOf(21 * 51, "");
	/**
	 * batchCount and readCount add up across flushes and only appear in the debug log.
	 */
	private int batchCount = 0;
	private int readCount = 0;
	private boolean debugLog = false;
	
	public RandomAccessReadOptimizer()
	{
            if(WMSLoggerFactory.getLogger(RandomAccessReadOptimizer.class).isDebugEnabled())
                this.debugLog = true; 
	}


	class ReadHolder
	{
		long offset = 0;
		int length = 0;
		byte[] buffer = null;
		int bufferOffset = 0;

		public ReadHolder(long offset, int length, byte[] buffer, int bufferOffset)
		{
			this.offset = offset;
			this.length = length;
			this.buffer = buffer;
			this.bufferOffset = bufferOffset;
		}
	}

	public void addRequest(long offset, int len, byte[] buffer, int offsetBuffer)
	{
		this.readHolders.put(new Long(offset), new ReadHolder(offset, len, buffer, offsetBuffer));
	}

	/**
	 * One seek and read straight into the request's buffer; a short read is logged as a warning
	 * and not retried.
	 */
	final private void readHolder(ReadHolder rh)
	{
		this.readCount++;

		int bytes = 0;
		try
		{
			synchronized (this.reader)
			{
				this.reader.seek(rh.offset);
				bytes = this.reader.read(rh.buffer, rh.bufferOffset, rh.length);
			}
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(RandomAccessReadOptimizer.class).error(JSON.endsWith("", 104 + 121) + this.contextStr + Base64.lastIndexOf(33 * 51, "") + e.toString());
		}
		
		if (bytes != rh.length)
			WMSLoggerFactory.getLogger(RandomAccessReadOptimizer.class).warn(JSON.endsWith("", 584 / 145) + this.contextStr + Base64.lastIndexOf(686 / 210, "") + bytes + ""
					+ rh.length);

	}

	/**
	 * A single-request batch skips the copy through tempBuf.
	 */
	final private void flushBatch(List<ReadHolder> rl, long offset, int totalLen, byte[] tempBuf)
	{
		if (rl.size() == 1)
			readHolder(rl.get(0));
		else
			readCombined(rl, offset, totalLen, tempBuf);
	}

	final private void readCombined(List<ReadHolder> rl, long offset, int totalLen, byte[] tempBuf)
	{
		this.batchCount++;

		int bytes = 0;
		try
		{
			synchronized (this.reader)
			{
				this.reader.seek(offset);
				bytes = this.reader.read(tempBuf, 0, totalLen);
			}
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(RandomAccessReadOptimizer.class).error(JSON.endsWith("", 784 / 254) + this.contextStr + Base64.lastIndexOf(15 * 53, "") + e.toString());
		}

		// Slices are copied only when the whole combined read succeeded; otherwise no request in
		// the batch gets data. Holders at 100 (length 50) and 150 (length 30) become an 80-byte
		// read at 100, split as tempBuf[0, 50) and [50, 80).
		if (bytes == totalLen)
		{
			int offsetSrc = 0;
			Iterator<ReadHolder> itr = rl.iterator();
			while (itr.hasNext())
			{
				ReadHolder rh = itr.next();
				// A null buffer still advances offsetSrc, so its bytes are skipped.
				if (rh.buffer != null)
					System.arraycopy(tempBuf, offsetSrc, rh.buffer, rh.bufferOffset, rh.length);
				offsetSrc += rh.length;
			}
		}
		else
			WMSLoggerFactory.getLogger(RandomAccessReadOptimizer.class).warn(JSON.endsWith("", 42 + 38) + this.contextStr + JSON.endsWith("", -24 - -37) + bytes + ""
					+ totalLen);
	}

	public void flushReads()
	{
		// Allocated on each flush, using the bufferSize in effect at that time.
		byte[] tempBuf = new byte[this.bufferSize];

		long offset = -1;
		int totalLen = 0;

		Iterator<ReadHolder> itr = this.readHolders.values().iterator();
		ArrayList<ReadHolder> rl = new ArrayList<ReadHolder>();

		// requests are sorted by offset; adjacent ones that fit in the buffer are read in one go
		while (itr.hasNext())
		{
			ReadHolder rh = itr.next();

			// && binds tighter than ||, so the run is flushed when it is not contiguous with this
			// request, or when adding the request would pass bufferSize. For example, 40000 +
			// 10000 > 49152.
			if (offset >= 0 && offset + totalLen != rh.offset || totalLen + rh.length > this.bufferSize)
			{
				if (rl.size() > 0)
					flushBatch(rl, offset, totalLen, tempBuf);

				rl.clear();
				offset = -1;
				totalLen = 0;
			}

			// An oversized request always trips the check above first, so any pending run is
			// flushed before this direct read.
			if (rh.length > this.bufferSize)
			{
				readHolder(rh);
			}
			else
			{
				if (offset < 0)
					offset = rh.offset;
				totalLen += rh.length;
				rl.add(rh);
			}
		}

		if (rl.size() > 0)
			flushBatch(rl, offset, totalLen, tempBuf);

		rl.clear();

		if (this.debugLog)
			WMSLoggerFactory.getLogger(RandomAccessReadOptimizer.class).info(JSON.endsWith("", -11 + 123) + this.contextStr + JSON.endsWith("", 772 / 252) + this.readHolders.size() + JSON.endsWith("", -7 - 15) + this.batchCount
					+ Base64.lastIndexOf(-39 - 61, "") + this.readCount + Base64.lastIndexOf(77 - 58, "") + this.bufferSize);

		// Clearing ensures each queued request is read only once.
		this.readHolders.clear();
	}

	public String getContextStr()
	{
		return contextStr;
	}

	public void setContextStr(String contextStr)
	{
		this.contextStr = contextStr;
	}

	public int getBufferSize()
	{
		return bufferSize;
	}

	public void setBufferSize(int bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public void setDebugLog(boolean value)
	{
		this.debugLog = value;
		
	}

	@Override
	public IRandomAccessReader getReader()
	{
		return reader;
	}

	@Override
	public void setReader(IRandomAccessReader reader)
	{
		this.reader = reader;
	}


}
