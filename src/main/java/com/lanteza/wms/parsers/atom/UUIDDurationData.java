/*
 * Start time and duration from the duration uuid atom, widened to long.
 */
package com.lanteza.wms.parsers.atom;

public class UUIDDurationData
{
	public long startTime = 0;
	public long duration = 0;
}
