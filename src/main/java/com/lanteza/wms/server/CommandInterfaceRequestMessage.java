/*
 * Carries one command-interface request to a command: the MINA session it arrived on and its query
 * parameters, looked up by name, where a name absent from the map gives null.
 */
package com.lanteza.wms.server;

import java.util.Map;

import org.apache.mina.common.IoSession;

public class CommandInterfaceRequestMessage
{
	private IoSession ioSession = null;
	private Map<String, String> queryParams = null;

	public CommandInterfaceRequestMessage(IoSession ioSession, Map<String, String> queryParams)
	{
		this.ioSession = ioSession;
		this.queryParams = queryParams;
	}

	public String getQueryParam(String name)
	{
		return queryParams.get(name);
	}

	public IoSession getIoSession()
	{
		return ioSession;
	}
}
