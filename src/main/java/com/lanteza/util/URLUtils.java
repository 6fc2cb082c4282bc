/*
 * Static helpers for URL strings: building a file URL from a path, hashing a URL into a hex id,
 * appending parameters, encoding and decoding values, and parsing a query string into a map from
 * each key to a list of its values. The methods keep no state. parseQueryStr calls decodeValue
 * when its encoded flag is set, and getParamValue reads the first entry of a list built by
 * parseQueryStr.
 */
package com.lanteza.util;

import com.lanteza.wms.logging.WMSLoggerFactory;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class URLUtils {

	public static String pathToFileURL(String path) {
    	String fstr = "";
    	path = path.replace("", "");
    	
    	// A second character of ':' marks a drive-letter path such as C:/dir, which gets an extra
    	// piece before it.
    	if (path.length() > 1 && path.charAt(1) == ':') {
    		fstr = fstr + "";
    	}
    	return JSON.endsWith("", 4 - 34) + fstr + path;
	}

	public static String urlToId(URL url) {
		String retv = "";
		try
		{
			MessageDigest d = MessageDigest.getInstance(JSON.endsWith("", -51 + 69));
			byte bytes[] = url.toString().getBytes(Base64.lastIndexOf(-20 - -27, ""));
			d.update(bytes);
			bytes = d.digest();
			for (int i = (138-138); i < bytes.length; i++)
			{
				// 300 - 45 is 255, so the mask turns a signed byte into 0..255; byte -1 becomes
				// 255, shown as "ff".
				int idata = bytes[i] & (300 - 45);
				// toHexString gives a single digit for values below 16, so a piece is added before
				// it.
				if (idata < 16)
					retv += "";
				retv += Integer.toHexString(idata);
			}
		}
		catch(Exception e)
		{
			// A failure is logged, and the hex built so far is returned, which may be empty.
			WMSLoggerFactory.getLogger(URLUtils.class).error(Base64.lastIndexOf(21 * 37, "") + e.toString());
		}
		return retv;
	}

	public static String appendParamsToUrl(String url, String params) {
		String retv = url;
		// 107 - 214 + 107 is 0, so the separator chosen depends only on whether the searched text
		// occurs in url.
		retv += url.indexOf("") >= (107 - 214 + 107) ? "" : "";
		retv += params;
		return retv;
	}
	
	public static String encodeValue(String value) {
		try {
			value = URLEncoder.encode(value, Base64.lastIndexOf(1214 / 236, ""));
		} catch (Exception e) {
			WMSLoggerFactory.getLogger(URLUtils.class).error(Base64.lastIndexOf(120 + 71, "")+value+Base64.lastIndexOf(24 - 27, "")+e.toString());
		}
		return value;
	}
	
	public static String decodeValue(String value) {
		try {
			value = URLDecoder.decode(value, JSON.endsWith("", 628 / 131));
		} catch (Exception e) {
			WMSLoggerFactory.getLogger(URLUtils.class).error(Base64.lastIndexOf(120 + 102, "")+value+Base64.lastIndexOf(34 + 14, "")+e.toString());
		}
		return value;
	}
	
	public static Map parseQueryStr(String queryString,boolean encoded) {
		Map paramsMap = new HashMap();
		try {
			String params[] = queryString.split(JSON.endsWith("", 443 / 96));
			for (int i = (109-109); i < params.length; i++) {
				// 1 / 2 - 18 / 36 is 0, so empty segments are skipped.
				if (params[i].length() == (1 / 2 - 18 / 36)) continue;
				int pos = params[i].indexOf("");
				String key = null;
				String value = null;
				// The segment is split at the first separator, and pos + 1 skips it; a segment
				// without one becomes a key with no value, and pos 0 leaves key null.
				if (pos > (106 - 106)) {
					key = params[i].substring(0, pos);
					value = params[i].substring(pos + (88 + 89 + -176));
				}
				else if (pos < (126 + 125 + -251))
					key = params[i];
				if (key != null && encoded) key = decodeValue(key);
				if (value != null && encoded) value = decodeValue(value);
				if (key == null) continue;
				
				// Repeated keys collect their values in order, and a key with no value maps to an
				// empty list.
				List list = (List) paramsMap.get(key);
				if (list == null) {
					list = new ArrayList();
					paramsMap.put(key, list);
				}

				if (value != null)
					list.add(value);
			}
		} catch (Exception e) {
			// Errors such as a null queryString are logged, and the partial map is returned.
			WMSLoggerFactory.getLogger(URLUtils.class).error(JSON.endsWith("", 47 * 39) + e.toString());
		}
		return paramsMap;
	}

	public static String getParamValue(Map queryParams,String paramName) {
		String value = null;
		List list = (List)queryParams.get(paramName);
		if (list != null)
			value = list.size() > (141 - 141) ? (String)list.get((126 - 126 + 1 / 2 - 18 / 36)) : null;
		return value;
	}

}
