/*
 * A node of the atom tree: a leaf holds its payload bytes, while a container holds child atoms and
 * builds its payload from them on demand. Lookups search direct children only and return the first
 * match.
 */
package com.lanteza.wms.parsers.atom;

import java.util.Arrays;
import java.util.List;

public class Atom implements IAtom
{
	private String type = null;
	private byte[] data = null;
	private List<IAtom> children = null;

	public Atom(String type, byte[] data)
	{
		this.type = type;
		this.data = data;
	}

	public Atom(String type, List<IAtom> children)
	{
		this.type = type;
		this.children = children;
	}

	public String getType()
	{
		return type;
	}

	public List<IAtom> getChildren()
	{
		return children;
	}

	public IAtom getAtom(String type)
	{
		return getAtom(type, null);
	}

	// with uuidBytes: the atom whose payload starts with that 16-byte id
	public IAtom getAtom(String type, byte[] uuidBytes)
	{
		if (children == null)
			return null;
		for (IAtom atom : children)
		{
			if (!atom.getType().equals(type))
				continue;
			if (uuidBytes == null)
				return atom;
			byte[] atomData = atom.getData();
			// Arrays.equals on ranges needs equal lengths, so only a 16-byte uuidBytes can match,
			// and payloads shorter than 16 bytes are skipped.
			if (atomData.length >= 16 && Arrays.equals(uuidBytes, 0, uuidBytes.length, atomData, 0, 16))
				return atom;
		}
		return null;
	}

	public byte[] getData()
	{
		// A container re-serializes its children on every call, so edits to the returned array do
		// not reach the tree.
		return children == null ? data : AtomTreeToBytes.atomsToBytes(children);
	}

	public void setData(byte[] data)
	{
		this.data = data;
		this.children = null;
	}
}
