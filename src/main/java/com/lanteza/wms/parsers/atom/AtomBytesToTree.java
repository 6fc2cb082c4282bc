/*
 * Parses a byte array of size-and-type atoms into an Atom tree, descending into moof and traf and
 * copying the payload of every other atom.
 */
package com.lanteza.wms.parsers.atom;

import com.lanteza.util.BufferUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AtomBytesToTree
{
	// root atom (no type, no header) holding the top-level atoms
	public IAtom bytesToAtoms(byte[] bytes)
	{
		return new Atom(null, parseAtoms(bytes, 0, bytes.length));
	}

	private List<IAtom> parseAtoms(byte[] bytes, int pos, int end)
	{
		List<IAtom> atoms = new ArrayList<IAtom>();
		while (pos + 8 <= end)
		{
			int size = BufferUtils.byteArrayToInt(bytes, pos, 4);
			// A size under 8, including one read as negative, or one running past end stops this
			// level and drops its remaining bytes.
			if (size < 8 || size > end - pos)
				break;
			String type = new String(bytes, pos + 4, 4, StandardCharsets.ISO_8859_1);
			if (type.equals("moof") || type.equals("traf"))
				atoms.add(new Atom(type, parseAtoms(bytes, pos + 8, pos + size)));
			else
				atoms.add(new Atom(type, Arrays.copyOfRange(bytes, pos + 8, pos + size)));
			pos += size;
		}
		return atoms;
	}
}
