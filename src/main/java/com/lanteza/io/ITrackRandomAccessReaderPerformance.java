/*
 * Lets a reader receive separate stream-level and client-level I/O performance counters.
 */
package com.lanteza.io;

public interface ITrackRandomAccessReaderPerformance
{
	public void setStreamIOTracker(IOPerformanceCounter ioPerformanceCounter);

	public void setClientIOTracker(IOPerformanceCounter ioPerformanceCounter);
}
