/*
 * Sample count of a fragment, which MP4FragmentWriter.getFragmentSize uses to size per-sample
 * tables.
 */
package com.lanteza.wms.media.mp4.fragment;

public class MP4FragmentWriterMedia
{
	private int sampleCount = 0;

	public int getSampleCount()
	{
		return sampleCount;
	}

	public void setSampleCount(int sampleCount)
	{
		this.sampleCount = sampleCount;
	}
}
