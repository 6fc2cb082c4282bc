/*
 * Declares the one call through which a client supplies its total I/O performance counter.
 */
package com.lanteza.wms.client;

import com.lanteza.io.IOPerformanceCounter;

public interface IClient
{
	public IOPerformanceCounter getTotalIOPerformanceCounter();
}
