/*
 * Media stream contract that exposes its media I/O performance counter and its client.
 */
package com.lanteza.wms.stream;

import com.lanteza.io.IOPerformanceCounter;
import com.lanteza.wms.client.IClient;

public interface IMediaStream
{
	public IOPerformanceCounter getMediaIOPerformance();

	public IClient getClient();
}
