/*
 * trun sample records, one per entry, in the order parsed.
 */
package com.lanteza.wms.parsers.atom;

import java.util.ArrayList;
import java.util.List;

public class TrunData
{
	public List<TrunDataRecord> records = new ArrayList<TrunDataRecord>();
}
