/*
 * Fields parsed by AtomDetailParser.parseUUIDDvrHeader; encryptions starts empty and receives each
 * decoded record in byte order.
 */
package com.lanteza.wms.parsers.atom;

import com.lanteza.wms.dvr.IDvrEncryptionInfo;

import java.util.ArrayList;
import java.util.List;

public class UUIDDvrHeaderData
{
	public int version = 0;
	public long dvrSegmentSize = 0;
	public long utcTimecode = 0;
	public long packetTimecode = 0;
	public long packetTimecode90 = 0;
	public int trackType = 0;
	public int codecId = 0;
	public List<IDvrEncryptionInfo> encryptions = new ArrayList<IDvrEncryptionInfo>();
}
