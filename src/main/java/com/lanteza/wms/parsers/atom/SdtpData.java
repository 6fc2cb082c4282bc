/*
 * Per-sample sdtp bytes that follow the atom's 4-byte version and flags.
 */
package com.lanteza.wms.parsers.atom;

public class SdtpData
{
	public byte[] data = null;
}
