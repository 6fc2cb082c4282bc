package com.lanteza.wms.media.mp4.fragment;

import com.lanteza.util.BufferUtils;

import java.nio.charset.StandardCharsets;

public class MP4FragmentWriter
{
	// the fragment's absolute start time and duration (tfxd)
	public static final byte[] DURATION_GUID_BYTES = BufferUtils.decodeHexString("6d1d9b0542d544e680e2141daff757b2");

	// reserves the atom header (size + type), returns where the payload starts
	public static int startAtom(byte[] buf, int bufPos, MP4FragmentWriterContext ctx)
	{
		return bufPos + 8;
	}

	public static void stopAtom(byte[] buf, int bufPos, MP4FragmentWriterContext ctx, String type, int atomPos)
	{
		int headerPos = atomPos - 8;
		BufferUtils.intToByteArray(bufPos - headerPos, buf, headerPos, 4);
		byte[] typeBytes = (type + "    ").getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(typeBytes, 0, buf, headerPos + 4, 4);
	}

	public static int getFragmentSize(MP4FragmentWriterMedia media, boolean v64)
	{
		int count = media.getSampleCount();
		int size = 8;					// moof
		size += 8 + 8;					// mfhd: flags, sequence number
		size += 8;						// traf
		size += 8 + 8;					// tfhd: flags, track id
		size += 8 + 8 + 12 * count;		// trun: flags, count, then duration, size, composition offset a sample
		size += 8 + 4 + count;			// sdtp: flags, one byte a sample
		size += 8 + 16 + 4 + (v64 ? 16 : 8);	// uuid duration: guid, flags, start time, duration
		return size;
	}
}
