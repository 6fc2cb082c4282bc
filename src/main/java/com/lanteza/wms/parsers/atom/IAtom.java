/*
 * Tree node for atoms: type, children, lookup by type or uuid id, and payload bytes.
 */
package com.lanteza.wms.parsers.atom;

import java.util.List;

public interface IAtom
{
	public String getType();
	public List<IAtom> getChildren();
	public IAtom getAtom(String type);
	public IAtom getAtom(String type, byte[] uuidBytes);
	public byte[] getData();
	public void setData(byte[] data);
}
