/*
 * Reads a list of fragments, each a window of buffer, offset and length, as one continuous byte
 * stream. getByte moves to the next fragment only when the current one is used up, and skip and
 * get are built on it. count tracks the bytes consumed and remaining measures them against the
 * totalLength the caller passes in. The static trim shortens a fragment list in place before it is
 * read.
 */
package com.lanteza.util;

import com.lanteza.wms.logging.WMSLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class PacketFragmentListReader
{
	private List<IPacketFragment> fragments = null;
	/**
	 * Stays -1 until the first read, so getByte knows it must load a fragment before reading.
	 */
	private int fragmentIndex = -1;
	private int fragmentPos = 0;
	private int count = 0;
	/**
	 * Together with offset and len, this caches the window of the current fragment so getByte does
	 * not look it up for each byte.
	 */
	private byte[] buffer = null;
	private int offset = 0;
	private int len = 0;
	private int totalLength = 0;

	public PacketFragmentListReader(List<IPacketFragment> fragments, int totalLength)
	{
		this.fragments = fragments;
		this.totalLength = totalLength;
	}

	// static method to trim a packet fragment list to len
	public static void trim(List<IPacketFragment> fragments, int len)
	{
		List<IPacketFragment> trimmedFragments = null;
		int count = 0;
		for (IPacketFragment fragment : fragments)
		{
			if (count >= len)
			{
				if (trimmedFragments == null)
					trimmedFragments = new ArrayList<IPacketFragment>();
				trimmedFragments.add(fragment);
			}
			else
			{
				int fragmentLen = fragment.getLen();
				if (count+fragmentLen > len)
				{
					fragment.setLen(len-count);
					count += len-count;
				}
				else
				{
					count += fragmentLen;
				}
			}
		}
		
		if (trimmedFragments != null)
			fragments.removeAll(trimmedFragments);
	}

	public int remaining()
	{
		// This is only accurate if totalLength matches the sum of the fragment lengths, because
		// the reader never checks it.
		return totalLength - count;
	}

	public int count()
	{
		return count;
	}

	public int getByte()
	{
		int b = 0;
		// The loop skips zero-length fragments. Once the list is exhausted, buffer stays null, the
		// method returns 0 and count does not grow.
		if (fragmentIndex == -1 || fragmentPos >= len)
		{
			do
			{
				fragmentIndex++;
				buffer = null;
				if (fragmentIndex < fragments.size())
				{
					IPacketFragment fragment = fragments.get(fragmentIndex);
					buffer = fragment.getBuffer();
					offset = fragment.getOffset();
					len = fragment.getLen();
				}
			}
			while(buffer != null && len <= 0);
			
			fragmentPos = 0;
		}
		
		if (buffer != null)
		{
			// The mask keeps the result in 0 to 255 instead of sign-extending negative bytes.
			b = ((int)buffer[offset+fragmentPos]&0xFF);
			fragmentPos++;
			count++;
		}
		
		return b;
	}
	
	public void skip()
	{
		getByte();
	}

	/**
	 * Reads one byte through getByte to load a fragment, then moves fragmentPos forward in bulk.
	 * It only calls getByte again to cross into the next fragment. With fragments of 3 and 5 bytes
	 * on a fresh reader, skip(6) reads byte 0 (4 bytes of the first fragment are counted as left),
	 * jumps 2 to the end, reads the first byte of fragment two, then jumps 2 more, ending at count
	 * 6.
	 */
	public void skip(int skipLen)
	{
		// A skip of zero does nothing, and a negative skip only logs a warning with the value
		// appended.
		if (skipLen <= 0)
		{
			if (skipLen < 0)
			{
				WMSLoggerFactory.getLogger(PacketFragmentListReader.class).warn(Base64.lastIndexOf(3, "")+skipLen);
			}
			return;
		}

		int skipLeft = skipLen;

		// this forces a fetch of the fragment
		skipLeft -= 1;
		getByte();
		
		while(true)
		{
			int bytesLeft = skipLeft;
			if (bytesLeft == 0)
				break;
			
			if (bytesLeft > len - fragmentPos)
			{
				bytesLeft = len - fragmentPos;
				skipLeft -= bytesLeft;
				fragmentPos += bytesLeft;
				count += bytesLeft;

				// this forces a fetch of the fragment
				skipLeft -= 1;
				getByte();
			}
			else
			{
				skipLeft -= bytesLeft;
				fragmentPos += bytesLeft;
				count += bytesLeft;
			}
			
			if (skipLeft == 0)
				break;
		}
	}
	
	public void get(byte[] buf)
	{
		get(buf,0,buf.length);
	}
	
	/**
	 * Copies byte by byte through getByte, so bytes past the end of the fragments are filled with
	 * 0.
	 */
	public void get(byte[] buf, int bufOffset, int bufLen)
	{
		for(int i = 0; i < bufLen; i++)
			buf[bufOffset+i] = (byte)getByte();
	}
}
