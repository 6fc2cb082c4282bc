/*
 * Command that reloads the vhost configuration and answers with one "name: running" or "name:
 * stopped" line per vhost, as UTF-8 text with code 200; any exception is logged and answered with
 * 500.
 */
package com.lanteza.wms.commandinterface;

import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.server.CommandInterfaceRequestMessage;
import com.lanteza.wms.server.CommandInterfaceResponseMessage;
import com.lanteza.wms.server.ICommandInterfaceCommand;
import com.lanteza.wms.server.Server;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class CommandInterfaceCommandVHostStatus implements ICommandInterfaceCommand
{
	public static final String PARAM_VHOST = "vhost";

	public boolean canHandle(CommandInterfaceRequestMessage requestMessage)
	{
		// Claims every request that is routed to it.
		return true;
	}

	public void invoke(CommandInterfaceRequestMessage requestMessage, CommandInterfaceResponseMessage responseMessage)
	{
		try
		{
			Server server = Server.getInstance();
			server.reloadVHostConfig();

			String vhost = requestMessage.getQueryParam(PARAM_VHOST);
			// Without a vhost parameter every name in the vhost map is listed; with one, only that
			// name is listed, so an unknown name still appears, as stopped unless isVHostRunning
			// reports it running.
			Iterable<String> names = vhost == null ? server.getVHostList().getVHostMap().keySet() : Collections.singleton(vhost);

			StringBuilder buf = new StringBuilder();
			for (String name : names)
				buf.append(name).append(": ").append(server.isVHostRunning(name) ? "running" : "stopped").append("\n");

			responseMessage.setBody(buf.toString().getBytes(StandardCharsets.UTF_8));
			responseMessage.setResponseCode(200);
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStatus.class).warn("VHostStatus: " + e.toString());
			responseMessage.setResponseCode(500);
		}
	}
}
