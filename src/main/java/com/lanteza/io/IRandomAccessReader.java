/*
 * Reader contract: init opens a source from a file name and mode, then seek positions it and read
 * fills a buffer slice, as RandomAccessFileReader does.
 */
package com.lanteza.io;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.stream.IMediaStream;

import java.io.IOException;

public interface IRandomAccessReader
{
	public void init(IApplicationInstance appInstance, IMediaStream stream, String file, String randomAccessStr, String threadIOGroup);

	public void seek(long pos) throws IOException;

	public int read(byte[] buf, int off, int len) throws IOException;
}
