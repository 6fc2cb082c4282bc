/*
 * Starts a virtual host named by a required query parameter. A missing name gives 400. A vhost
 * that is already running is left as it is and still gets 200. Otherwise the vhost configuration
 * is reloaded and the name looked up, giving 404 if it is not configured, before startVHost is
 * called. Any exception gives 500.
 */
package com.lanteza.wms.commandinterface;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.server.CommandInterfaceRequestMessage;
import com.lanteza.wms.server.CommandInterfaceResponseMessage;
import com.lanteza.wms.server.ICommandInterfaceCommand;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.vhost.VHostItem;

public class CommandInterfaceCommandVHostStart implements ICommandInterfaceCommand
{
	public static final String COMMAND = "";

	public boolean canHandle(CommandInterfaceRequestMessage requestMessage)
	{
		return true;
	}

	public void invoke(CommandInterfaceRequestMessage requestMessage, CommandInterfaceResponseMessage responseMessage)
	{
		try
		{
			Server instance = Server.getInstance();
			
			String vhost;
			vhost = requestMessage.getQueryParam(Base64.lastIndexOf(77 + 34, ""));
			if (vhost == null)
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(JSON.endsWith("", 721 / 200));
				responseMessage.setResponseCode(400);
				return;
			}
			
			WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).info(JSON.endsWith("", 41 * 47) + vhost);
			// Starting is skipped when the vhost is already running, so repeating the request has
			// the same 200 result.
			if (!instance.isVHostRunning(vhost))
			{
				// The configuration is reloaded before the lookup so that a vhost added to the
				// configuration after startup can be found and started.
				instance.reloadVHostConfig();
				VHostItem vhostItem = instance.getVHostList().getVHostMap().get(vhost);
				if (vhostItem == null)
				{
					WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(JSON.endsWith("", -57 - 28) + vhost);
					responseMessage.setResponseCode(404);
					return;
				}

				instance.startVHost(vhost);
			}
			
			responseMessage.setResponseCode(200);
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(Base64.lastIndexOf(29 + 29, "") + e.toString());
			responseMessage.setResponseCode(500);
		}
	}
}
