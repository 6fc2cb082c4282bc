package com.lanteza.wms.parsers.atom;

import com.lanteza.util.BufferUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class AtomTreeToBytes
{
	public byte[] toBytes(IAtom rootAtom)
	{
		return atomsToBytes(rootAtom.getChildren());
	}

	public static byte[] atomsToBytes(List<IAtom> atoms)
	{
		int size = 0;
		for (IAtom atom : atoms)
			size += 8 + atom.getData().length;
		byte[] buf = new byte[size];
		int pos = 0;
		for (IAtom atom : atoms)
		{
			byte[] data = atom.getData();
			BufferUtils.intToByteArray(8 + data.length, buf, pos, 4);
			System.arraycopy(atom.getType().getBytes(StandardCharsets.ISO_8859_1), 0, buf, pos + 4, 4);
			System.arraycopy(data, 0, buf, pos + 8, data.length);
			pos += 8 + data.length;
		}
		return buf;
	}
}
