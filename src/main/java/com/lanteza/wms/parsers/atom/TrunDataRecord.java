/*
 * Duration, size and ctts of one 12-byte trun entry.
 */
package com.lanteza.wms.parsers.atom;

public class TrunDataRecord
{
	public long duration = 0;
	public int size = 0;
	public int ctts = 0;
}
