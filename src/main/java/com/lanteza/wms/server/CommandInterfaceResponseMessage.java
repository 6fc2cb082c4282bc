/*
 * Holds a command's answer, which the command fills through the setters; until they are called,
 * the code is 500 and the body is an empty byte array.
 */
package com.lanteza.wms.server;

public class CommandInterfaceResponseMessage
{
	private int responseCode = 500;
	private byte[] body = new byte[0];

	public int getResponseCode()
	{
		return responseCode;
	}

	public void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}

	public byte[] getBody()
	{
		return body;
	}

	public void setBody(byte[] body)
	{
		this.body = body;
	}
}
