/*
 * Serializes atoms back to size-and-type bytes, writing each header size as the payload length
 * plus 8, so edited atoms get correct sizes.
 */
package com.lanteza.wms.parsers.atom;

import com.lanteza.util.BufferUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AtomTreeToBytes
{
	public byte[] toBytes(IAtom rootAtom)
	{
		return atomsToBytes(rootAtom.getChildren());
	}

	// each atom's data is taken once: a container's data serializes its children
	public static byte[] atomsToBytes(List<IAtom> atoms)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] header = new byte[8];
		for (IAtom atom : atoms)
		{
			byte[] data = atom.getData();
			BufferUtils.intToByteArray(8 + data.length, header, 0, 4);
			// Only the first four bytes of the type are written, and a type must encode to at
			// least four bytes.
			System.arraycopy(atom.getType().getBytes(StandardCharsets.ISO_8859_1), 0, header, 4, 4);
			out.write(header, 0, 8);
			out.write(data, 0, data.length);
		}
		return out.toByteArray();
	}
}
