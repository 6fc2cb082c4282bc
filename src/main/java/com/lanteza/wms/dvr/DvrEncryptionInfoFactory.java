/*
 * Rebuilds encryption settings from their serialized form. The data starts with a version byte, a
 * type byte and, from version 2 on, a 16-bit flags word. Type 1 yields a CupertinoEncInfo and type
 * 2 yields a PlayReadyKeyInfo; any other type yields null. Variable fields are read as a 16-bit
 * length followed by that many bytes, so the read order must match the writer exactly.
 */
package com.lanteza.wms.dvr;

import com.lanteza.util.JSON;
import com.lanteza.wms.drm.playready.PlayReadyKeyInfo;
import com.lanteza.wms.httpstreamer.cupertinostreaming.util.CupertinoEncInfo;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.nio.ByteBuffer;

public class DvrEncryptionInfoFactory
{
    private static final Class<DvrEncryptionInfoFactory> thisClass = DvrEncryptionInfoFactory.class;


    public static IDvrEncryptionInfo deserialize(byte[] buf) 
    {
    	// ByteBuffer.wrap starts at position 0 in big-endian order, so every multi-byte field is
    	// read big-endian.
    	return deserialize(ByteBuffer.wrap(buf));
    }
    
    public static IDvrEncryptionInfo deserialize(ByteBuffer bb)     
	{
		try
		{
			short flags = 0;
			byte version = bb.get();
			byte infoType = bb.get();
			
			if (version >= 2)
				flags = bb.getShort();			
			
			switch (infoType)
			{
			case 1:
			{
				// Cupertino
				short checkLength = 0;
				byte[] byteVal;

				// A length of 0 or less leaves the field null and consumes no bytes; lengths read
				// as shorts, so values above 32767 come out negative. Strings are decoded with the
				// platform default charset.
				checkLength = bb.getShort();
				String uriString = null;
				if (checkLength > 0)
				{
					byteVal = new byte[checkLength];
					bb.get(byteVal, 0, checkLength);
					uriString = new String(byteVal);
				}

				checkLength = bb.getShort();
				String keyStringHex = null;
				if (checkLength > 0)
				{
					byteVal = new byte[checkLength];
					bb.get(byteVal, 0, checkLength);
					keyStringHex = new String(byteVal);
				}
				
				byte[] encIVBytes = null;
				checkLength = bb.getShort();
				if (checkLength > 0)
				{
					encIVBytes = new byte[checkLength];
					bb.get(encIVBytes, 0, checkLength);
				}
				
				// version 1 data ends here
				if (version < 2)
					return new CupertinoEncInfo(uriString, encIVBytes, keyStringHex);
				
				// Only bit 0 of the flags is used: 0x0003 gives true and 0x0002 gives false.
				boolean flagSet = (flags & 0x01) == 1;
				
				String keyFormat = null;
				String keyFormatVer = null;
				PlayReadyKeyInfo playReadyKeyInfo = null;
				byte[] encIVBytesV2 = null;
						
				short encryptionMethod = bb.getShort();
				
				checkLength = bb.getShort();
				if (checkLength > 0)
				{
					byteVal = new byte[checkLength];
					bb.get(byteVal, 0, checkLength);
					keyFormat = new String(byteVal);
				}
				
				checkLength = bb.getShort();
				if (checkLength > 0)
				{
					byteVal = new byte[checkLength];
					bb.get(byteVal, 0, checkLength);
					keyFormatVer = new String(byteVal);
				}
				
				checkLength = bb.getShort();
				if (checkLength > 0)
				{
					encIVBytesV2 = new byte[checkLength];
					bb.get(encIVBytesV2, 0, checkLength);
				}
				
				checkLength = bb.getShort();
				if (checkLength > 0)
				{
					byteVal = new byte[checkLength];
					bb.get(byteVal, 0, checkLength);
					
					// The nested bytes are a complete serialized record with their own version and
					// type header, decoded recursively; any result other than a PlayReadyKeyInfo
					// is ignored.
					IDvrEncryptionInfo playReadyInfo = deserialize(byteVal);
					if (playReadyInfo != null && playReadyInfo instanceof PlayReadyKeyInfo)
						playReadyKeyInfo = (PlayReadyKeyInfo)playReadyInfo;
				}
				
				CupertinoEncInfo cupertinoInfo = new CupertinoEncInfo(encryptionMethod, uriString, encIVBytes, keyStringHex, keyFormat, keyFormatVer, flagSet);
								
				if (playReadyKeyInfo != null)
				{
					cupertinoInfo.setPlayReadyKeyInfo(playReadyKeyInfo);
				}

				// A second IV, when present, is applied through setEncIVBytes after the
				// constructor has received the first one.
				if (encIVBytesV2 != null)
				{
					cupertinoInfo.setEncIVBytes(encIVBytesV2);
				}
				
				return cupertinoInfo;
			}
			case 2:
			{
				// PlayReady
				short checkLength = 0;
				byte[] byteVal;
				
				// Two 4-byte integers come before the length-prefixed key id, seed, content key,
				// checksum and license URL.
				int algorithmId = bb.getInt();
				int ivLen = bb.getInt();

				checkLength = bb.getShort();
				byte[] keyId = null;
				if (checkLength > 0)
				{
					keyId = new byte[checkLength];
					bb.get(keyId, 0, checkLength);
				}

				checkLength = bb.getShort();
				byte[] seed = null;
				if (checkLength > 0)
				{
					seed = new byte[checkLength];
					bb.get(seed, 0, checkLength);
				}

				checkLength = bb.getShort();
				byte[] contentKey = null;
				if (checkLength > 0)
				{
					contentKey = new byte[checkLength];
					bb.get(contentKey, 0, checkLength);
				}

				checkLength = bb.getShort();
				byte[] checksum = null;
				if (checkLength > 0)
				{
					checksum = new byte[checkLength];
					bb.get(checksum, 0, checkLength);
				}

				checkLength = bb.getShort();
				String uriString = null;
				if (checkLength > 0)
				{
					byteVal = new byte[checkLength];
					bb.get(byteVal, 0, checkLength);
					uriString = new String(byteVal);
				}
				
				PlayReadyKeyInfo playReadyKeyInfo = new PlayReadyKeyInfo();
				playReadyKeyInfo.setAlgorithmId(algorithmId);
				playReadyKeyInfo.setIvLen(ivLen);
				playReadyKeyInfo.setKeyId(keyId);
				playReadyKeyInfo.setSeed(seed);
				playReadyKeyInfo.setContentKey(contentKey);
				playReadyKeyInfo.setChecksum(checksum);
				playReadyKeyInfo.setLicenseURL(uriString);
				
				return playReadyKeyInfo;
			}
			default:
				return null;
			}
			
		}
		catch(Exception e)
		{
			// Any read failure, such as running past the end of the buffer, is logged and printed,
			// and the caller gets null just as it does for an unknown type.
			WMSLoggerFactory.getLogger(thisClass).error(JSON.endsWith("", 387 / 58) + e.toString());
			e.printStackTrace();
			return null;
		}	
	}
			
}
