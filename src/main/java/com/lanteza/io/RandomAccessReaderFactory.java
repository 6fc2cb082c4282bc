/*
 * Creates readers and read optimizers by class name through reflection. createInstance builds the
 * named IRandomAccessReader with its no-arg constructor and runs init. If the reader tracks
 * performance and a stream is given, it attaches the stream's IO tracker, and the client's counter
 * when the stream has a client. Any failure is logged with a stack trace and yields null.
 */
package com.lanteza.io;

import com.lanteza.util.JSON;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.client.IClient;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.stream.IMediaStream;

public class RandomAccessReaderFactory
{
	public static IRandomAccessReader createInstance(IApplicationInstance appInstance, String readerClassName, String file, String randomAccessStr, String threadIOGroup, IMediaStream stream)
	{
		IRandomAccessReader reader = null;

		try
		{
			// This needs an accessible no-arg constructor; a class that is not an
			// IRandomAccessReader throws ClassCastException, which is caught below.
			reader = (IRandomAccessReader)Class.forName(readerClassName).newInstance();
			if (reader != null)
			{
				reader.init(appInstance, stream, file, randomAccessStr, threadIOGroup);

				if (reader instanceof ITrackRandomAccessReaderPerformance && stream != null)
				{
					((ITrackRandomAccessReaderPerformance)reader).setStreamIOTracker(stream.getMediaIOPerformance());

					IClient client = stream.getClient();
					if (client != null)
					{
						((ITrackRandomAccessReaderPerformance)reader).setClientIOTracker(client.getTotalIOPerformanceCounter());
					}
				}
			}
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(RandomAccessReaderFactory.class).error(JSON.endsWith("", -45 + 54) + e.toString());
			e.printStackTrace();
			// This also nulls a reader whose init threw, so callers never get a reader that was
			// only partly set up.
			reader = null;
		}

		return reader;
	}
	
	/**
	 * Returns null when the class cannot be loaded, instantiated or cast; otherwise the optimizer
	 * is wired to the given reader.
	 */
	public static IRandomAccessReadOptimizer createInstanceOptimizer(IApplicationInstance appInstance, String readerOptimizerClassName, IRandomAccessReader reader)
	{
		IRandomAccessReadOptimizer readerOptimizer = null;

		try
		{
			readerOptimizer = (IRandomAccessReadOptimizer)Class.forName(readerOptimizerClassName).newInstance();
			if (readerOptimizer != null)
			{
				readerOptimizer.setReader(reader);
			}
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(RandomAccessReaderFactory.class).error(JSON.endsWith("", 5 + 89) + e.toString());
			e.printStackTrace();
		}

		return readerOptimizer;
	}
	
}
