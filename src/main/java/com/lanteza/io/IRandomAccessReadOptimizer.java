/*
 * Pairs a reader with read requests, each a file offset, length and target buffer slice, plus a
 * flush call.
 */
package com.lanteza.io;

public interface IRandomAccessReadOptimizer
{
	public IRandomAccessReader getReader();

	public void setReader(IRandomAccessReader reader);

	public void addRequest(long offset, int len, byte[] buffer, int offsetBuffer);

	public void flushReads();
}
