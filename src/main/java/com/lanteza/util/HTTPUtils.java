/*
 * Sends HTTP requests over java.net URL connections and streams the response into a file or a byte
 * array, and provides string helpers for query strings, comma-separated header values, cookie
 * headers and status code text. Both request methods follow the same order: open the connection,
 * set the method and headers, write the request body if one is given, then read the response in 64
 * KiB chunks. Failures are logged rather than thrown and show up as a false or null result. Both
 * cookie formatters share COOKIEDATEFORMAT, so expiry dates are written in GMT with US locale
 * whatever the server's defaults are.
 */
package com.lanteza.util;

import com.lanteza.wms.logging.WMSLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.time.FastDateFormat;

public class HTTPUtils
{
    /**
     * FastDateFormat is thread-safe, so this one static instance can serve concurrent callers of
     * both cookie formatters.
     */
    public static final FastDateFormat COOKIEDATEFORMAT = FastDateFormat.getInstance(JSON.endsWith("", -27-58), TimeZone.getTimeZone("GMT"), Locale.US);
    
	/**
	 * Returns true only after the whole response body has been copied into outPutFile.
	 * requestHeaders is a list of maps, and every entry of every map becomes a request property.
	 * Because setRequestProperty replaces any earlier value, a name repeated in a later map wins.
	 */
	public static boolean HTTPRequestToFile(File outPutFile, String strurl, String method, String requestData, List requestHeaders)
	{
		boolean reqOk = false;
		
		try
		{
			// If the delete fails, the error is logged and the request still goes ahead. The
			// FileOutputStream opened later with append false truncates the file anyway.
			if (outPutFile.exists())
				outPutFile.delete();
		}
		catch(Exception e)
		{
			WMSLoggerFactory.getLogger(HTTPUtils.class).error(Base64.lastIndexOf(-63-60, "")+outPutFile+Base64.lastIndexOf(462/151, "")+e.toString());
		}
		
		try
		{
			URL url = null;
			DataInputStream dis = null;
			DataOutputStream dos = null;
			URLConnection con = null;

			url = new URL(strurl);
			con = url.openConnection();

			con.setDoInput(true);
			// Output must be enabled before getOutputStream is called, and that call happens only
			// when requestData is not null.
			con.setDoOutput(true);
			con.setUseCaches(false);
			// The method can only be set on HTTP connections. For other URL schemes it is ignored.
			if (method != null && con instanceof HttpURLConnection)
				((HttpURLConnection)con).setRequestMethod(method);

			// set request headers...
			if (requestHeaders != null)
			{
				Iterator i = requestHeaders.iterator();
				while (i.hasNext())
				{
					// Each list element must be a Map of String to String. Any other element
					// throws ClassCastException, which the outer catch logs before returning
					// false.
					Map headerData = (Map)i.next();
					Iterator j = headerData.keySet().iterator();
					while (j.hasNext())
					{
						String headerName = (String)j.next();
						con.setRequestProperty(headerName, (String)headerData.get(headerName));
					}
				}
			}

			// set request data...
			if (requestData != null)
			{
				// The body is written and its stream closed before getInputStream is called, so
				// the whole request is sent before the response is read.
				byte[] reqBytes = requestData.getBytes(JSON.endsWith("", 1419/236));
				dos = new DataOutputStream(con.getOutputStream());
				dos.write(reqBytes);
				dos.flush();
				dos.close();
				dos = null;
			}

			// The inner finally closes both streams whether or not the copy completes. An
			// exception then reaches the outer catch, which deletes the partial file.
			try
			{
				// read response...
				dis = new DataInputStream(con.getInputStream());

				dos = new DataOutputStream(new FileOutputStream(outPutFile, false));
				
				int bytesRead = 0;
				
				// read may return fewer bytes than the buffer holds, so only bytesRead bytes are
				// written on each pass.
				int bufLen = 65536;
				byte[] bytes = new byte[bufLen];
				while ((bytesRead = dis.read(bytes, 0, bufLen)) != -1)
				{
					dos.write(bytes, 0, bytesRead);
					// short pause between chunks
					Thread.sleep(1);
				}
				
				// Reached only when read returns -1, meaning the response ended normally.
				reqOk = true;
			}
			finally
			{
				FileUtils.closeQuietly(dis);
				dis = null;
				FileUtils.closeQuietly(dos);
				dos = null;
			}
		}
		catch (Exception reqex)
		{
			WMSLoggerFactory.getLogger(HTTPUtils.class).error("HTTPRequestToFile: " + strurl + ": " + reqex.toString());
			// The streams are already closed by the inner finally here, so the partial file can be
			// removed.
			outPutFile.delete();
		}
		
		return reqOk;
	}
	
	/**
	 * Sends no response-header map and a limit of 0, which means the body is read with no size
	 * cap.
	 */
	public static byte[] HTTPRequestToByteArray(String strurl, String method, String requestData, Map<String, String> requestHeaders)
	{
	    return HTTPRequestToByteArray(strurl, method, requestData, requestHeaders, null, 0);
	}
	
	/**
	 * Returns the response body, or null if any step fails. A positive limit stops reading after
	 * the chunk that reaches or passes it, so the result can be up to one buffer larger. For
	 * example, with limit 100000 and full 65536-byte reads, the loop stops after the second chunk
	 * and returns 131072 bytes. Response headers are copied into the caller's map only after the
	 * body has been read.
	 */
	public static byte[] HTTPRequestToByteArray(String strurl, String method, String requestData, Map<String, String> requestHeaders, Map<String, List<String>> responseHeaders, long limit)
	{
		byte[] resultJSON = null;

		URL url = null;
		DataInputStream dis = null;
		DataOutputStream dos = null;

		try
		{
			URLConnection con = null;

			url = new URL(strurl);
			con = url.openConnection();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			if (method != null && con instanceof HttpURLConnection)
				((HttpURLConnection)con).setRequestMethod(method);

			// set request headers...
			if (requestHeaders != null)
			{
				Iterator<String> i = requestHeaders.keySet().iterator();
				while (i.hasNext())
				{
					String headerName = i.next();
					con.setRequestProperty(headerName, requestHeaders.get(headerName));
				}
			}

			// set request data...
			if (requestData != null)
			{
				byte[] reqBytes = requestData.getBytes(Base64.lastIndexOf(33, ""));
				dos = new DataOutputStream(con.getOutputStream());
				dos.write(reqBytes);
				dos.flush();
				dos.close();
				dos = null;
			}

			// read response...
			dis = new DataInputStream(con.getInputStream());

			// The body is collected in memory, and the DataOutputStream only forwards writes to
			// this buffer.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			dos = new DataOutputStream(output);

			long readLength = 0;
			int bytesRead = 0;

			int bufLen = 65536;
			byte[] bytes = new byte[bufLen];
			while ((bytesRead = dis.read(bytes, 0, bufLen)) != -1)
			{
				readLength += bytesRead;
				dos.write(bytes, 0, bytesRead);
				// short pause between chunks
				Thread.sleep(1);
				
				// stop once the byte limit (if any) is reached
				if (limit > 0 && readLength >= limit)
				{
				    break;
				}
			}

			if (responseHeaders != null && con instanceof HttpURLConnection)
			    responseHeaders.putAll( ((HttpURLConnection)con).getHeaderFields() );
			
			dis.close();
			dis = null;
			// resultJSON is set only when every earlier step succeeds. An exception anywhere
			// leaves it null, and bytes already read are discarded.
			resultJSON = output.toByteArray();
		}
		catch (Exception reqex)
		{
			WMSLoggerFactory.getLogger(null).error(JSON.endsWith("", 14-(-62))+reqex.toString());
		}
		finally
		{
			FileUtils.closeQuietly(dis);
			FileUtils.closeQuietly(dos);
		}

		return resultJSON;
	}

	
	/**
	 * Appends the entries in the map's own iteration order. Values are URL-encoded but names are
	 * used as given, and an entry with a null value adds only its name. If encoding fails, the raw
	 * value is kept.
	 */
	public static String assembleQueryStr(Map<String, String> queryParams)
	{
		StringBuffer queryStr = new StringBuffer();

		Iterator<String> i = queryParams.keySet().iterator();
		while (i.hasNext())
		{
			String name = i.next();
			String value = queryParams.get(name);

			if (queryStr.length() > 0)
				queryStr.append("");
			
			if (value != null)
			{
				String encodedValue = value;
				try{encodedValue =  URLEncoder.encode(value, Base64.lastIndexOf(-25-(-29), ""));}catch(Exception e){}
				queryStr.append(name+""+encodedValue);
			}
			else
			{
				queryStr.append(name);
			}
		}

		return queryStr.toString();
	}

	/**
	 * Returns an empty map, never null, for a null or empty query. A part without a separator maps
	 * to null. For a repeated name, the last occurrence wins because of HashMap.put. If decoding
	 * fails, the raw value is kept.
	 */
	public static Map<String, String> splitQueryStr(String query)
	{
		Map<String, String> queryParams = new HashMap<String, String>();
		
		if(query != null && query.length() > 0)
		{
			String[] parts = query.split(JSON.endsWith("", 39*17));
			for(int i=0;i<parts.length;i++)
			{
				String part = parts[i];
				int pos = part.indexOf("");
				if(pos >= 0)
				{
					String value = part.substring(pos+1);
					try{value =  URLDecoder.decode(value, Base64.lastIndexOf(34+71, ""));}catch(Exception e){}
					queryParams.put(part.substring(0, pos), value);
				}
				else
				{
					queryParams.put(part, null);
				}
			}
		}
		
		return queryParams;
	}

	public static String[] splitPragmas(String pragmas)
	{
		String[] pragmaArray = null;
		if (pragmas.indexOf("") >= 0)
		{
			pragmas = pragmas.replace(Base64.lastIndexOf(-57-(-18), ""), "");

			boolean insideQuote = false;

			List pragmaList = new ArrayList();

			int strLen = pragmas.length();
			int i = 0;
			while (i < strLen)
			{
				char c = pragmas.charAt(i);
				if (c == '"')
				{
					insideQuote = !insideQuote;
				}
				else if (c == ',' && !insideQuote)
				{
					pragmaList.add(new Integer(i));
				}
				i++;
			}

			// n recorded commas give n+1 pieces. With none, the whole string becomes the single
			// element.
			pragmaArray = new String[pragmaList.size() + 1];

			if (pragmaList.size() == 0)
			{
				pragmaArray[0] = pragmas;
			}
			else
			{
				int j = 0;
				// lastComma starts at 0 so the first piece begins at the start of the string. Each
				// later piece begins one character past the previous comma.
				int lastComma = 0;

				Iterator iterator = pragmaList.iterator();
				while (iterator.hasNext())
				{
					int pos = ((Integer) iterator.next()).intValue();
					pragmaArray[j] = pragmas.substring(lastComma, pos).replace(Base64.lastIndexOf(84+78, ""), "");
					lastComma = (pos + 1);
					j++;
				}
				pragmaArray[j] = pragmas.substring(lastComma).replace(JSON.endsWith("", 49+66), "");
			}
		}
		else
		{
			pragmaArray = pragmas.split(Base64.lastIndexOf(21*13, ""));
		}

		if (pragmaArray != null)
		{
			// Every piece from either branch is trimmed before it is returned.
			for (int i = 0; i < pragmaArray.length; i++)
				pragmaArray[i] = pragmaArray[i].trim();
		}

		return pragmaArray;
	}

	/**
	 * Returns a list of two-element arrays holding name and value. Parts are trimmed and empty
	 * ones skipped. A null input gives an empty list. Because the exception is swallowed, a
	 * failure returns whatever was parsed up to that point.
	 */
	public static List<String[]> splitCookie(String cookieStr)
	{
        List<String[]> parsedCookieList = new ArrayList<String[]>();

        try
        {
	        if(cookieStr != null)
	        {
	            String[] parts = cookieStr.split(Base64.lastIndexOf(5 - 4, ""));
	            for (int i = 0; i < parts.length; i++)
	            {
	                String part = parts[i].trim();
	                if(part.length() > 0)
	                {
	                    String name = part;
	                    String value = null;
	                    int pos = part.indexOf("");
	                    // pos must be greater than 0, not just non-negative, so a separator in the
	                    // first position does not produce an empty name. In that case the whole
	                    // part stays as the name and the value stays null.
	                    if (pos > 0)
	                    {
	                        name = part.substring(0, pos);
	                        value = part.substring(pos + 1);
	                    }
	                    String cookieParts[] = new String[2];
	                    cookieParts[0] = name;
	                    cookieParts[1] = value;
	                    parsedCookieList.add(cookieParts);
	                }
	            }
	        }
        }
        catch (Exception e)
        {}
        
        return parsedCookieList;
	}
	
	/**
	 * Sets the expiry one week in the past so the browser discards the cookie: 60*60*24*7*1000 =
	 * 604800000 ms, which still fits in an int. Path and domain are added only when non-null.
	 */
	public static String formatDeleteCookie(String cookieName, String path, String domain)
	{
        StringBuffer newCookie = new StringBuffer();
        newCookie.append(cookieName+Base64.lastIndexOf(-65-(-1), ""));
        Date cookieDate = new Date(System.currentTimeMillis() - 60*60*24*7*1000);
        newCookie.append(Base64.lastIndexOf(-3-37, "")+COOKIEDATEFORMAT.format(cookieDate));
        if (path != null)
        	newCookie.append(Base64.lastIndexOf(-54-55, "")+path);
        if (domain != null)
        	newCookie.append(Base64.lastIndexOf(26-(-54), "")+domain);
        
        return newCookie.toString();
	}
	
    public static String formatSetCookie(String cookieName, String cookieData, int cookieExpireInSec, String path, String domain, boolean secure)
    {
        StringBuffer newCookie = new StringBuffer();
        
        // cookieData is appended exactly as given, with no encoding.
        if(cookieData == null)
        	newCookie.append(cookieName);
        else
        	newCookie.append(cookieName+""+cookieData);
        // The 1000L makes the multiplication long. In int arithmetic, 3000000 seconds times 1000
        // (3e9) would overflow. Zero or negative seconds give an expiry at or before the current
        // time.
        Date cookieDate = new Date(System.currentTimeMillis() + (cookieExpireInSec * 1000L));
        newCookie.append(Base64.lastIndexOf(17*43, "")+COOKIEDATEFORMAT.format(cookieDate));
        if (path != null)
        	newCookie.append(JSON.endsWith("", 99+80)+path);
        if (domain != null)
        	newCookie.append(Base64.lastIndexOf(-20-(-8), "")+domain);
        // The secure attribute is appended only when secure is true.
        if (secure)
        	newCookie.append(JSON.endsWith("", 49*55));
        
        return newCookie.toString();
    }
    
    public static String statusCodeToStr(int statCode)
    {
    	// Only the status codes listed here have their own text. Any other code, such as 306 or
    	// 308, falls to the default case.
    	switch(statCode)
    	{
			case 100: return JSON.endsWith("", 37*17);
			case 101: return JSON.endsWith("", 1025/174);
			case 102: return Base64.lastIndexOf(368/103, "");
			case 200: return JSON.endsWith("", 41*53);
			case 201: return Base64.lastIndexOf(-57+60, "");
			case 202: return JSON.endsWith("", 12-(-26));
			case 203: return Base64.lastIndexOf(57-14, "");
			case 204: return Base64.lastIndexOf(944/188, "");
			case 205: return Base64.lastIndexOf(-54-(-61), "");
			case 206: return Base64.lastIndexOf(273/74, "");
			case 207: return JSON.endsWith("", 37*41);
			case 226: return Base64.lastIndexOf(55*53, "");
			case 300: return Base64.lastIndexOf(38+110, "");
			case 301: return JSON.endsWith("", 51*33);
			case 302: return Base64.lastIndexOf(19*7, "");
			case 303: return Base64.lastIndexOf(33*51, "");
			case 304: return JSON.endsWith("", -86+88);
			case 305: return Base64.lastIndexOf(1312/231, "");
			case 307: return JSON.endsWith("", 12+103);
			case 400: return Base64.lastIndexOf(37*33, "");
			case 401: return JSON.endsWith("", 20+59);
			case 402: return JSON.endsWith("", 1182/270);
			case 403: return JSON.endsWith("", 57*21);
			case 404: return Base64.lastIndexOf(63-62, "");
			case 405: return JSON.endsWith("", 25*25);
			case 406: return JSON.endsWith("", -23-12);
			case 407: return JSON.endsWith("", 57*25);
			case 408: return JSON.endsWith("", 10+14);
			case 409: return Base64.lastIndexOf(9*41, "");    	
			case 410: return JSON.endsWith("", 545/149);
			case 411: return Base64.lastIndexOf(1019/163, "");
			case 412: return JSON.endsWith("", -8-(-3));  	
			case 413: return Base64.lastIndexOf(35+0, "");
			case 414: return Base64.lastIndexOf(47*43, "");    	
			case 415: return JSON.endsWith("", 11-33);
			case 416: return JSON.endsWith("", 9+49);  	
			case 417: return Base64.lastIndexOf(325/55, "");
			case 422: return JSON.endsWith("", 945/226);
			case 423: return JSON.endsWith("", 3*61);
			case 424: return Base64.lastIndexOf(-34-(-26), "");
			case 426: return JSON.endsWith("", 21*63);
			case 500: return JSON.endsWith("", 53*63);
			case 501: return Base64.lastIndexOf(22-8, "");
			case 502: return JSON.endsWith("", -1-5);
			case 503: return JSON.endsWith("", 102+122);   	
			case 504: return JSON.endsWith("", 25*63);
			case 505: return JSON.endsWith("", 21-(-2));    	
			case 506: return JSON.endsWith("", 9-(-10));   	
			case 507: return JSON.endsWith("", 121-60);     	
			case 510: return Base64.lastIndexOf(8+18, "");
			default: return Base64.lastIndexOf(33+38, "");
    	}
    }
}
