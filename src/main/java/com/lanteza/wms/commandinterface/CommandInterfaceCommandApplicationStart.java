/*
 * Starts one application instance on a virtual host named by the request. Vhost, application and
 * instance names begin as defaults and each is replaced by its query parameter when that parameter
 * is present. The vhost must appear in the server's configured vhost map and also be loaded
 * through VHostSingleton, or the request ends with 404 and nothing is started. Otherwise the
 * instance is started and 200 is set.
 */
package com.lanteza.wms.commandinterface;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.server.CommandInterfaceRequestMessage;
import com.lanteza.wms.server.CommandInterfaceResponseMessage;
import com.lanteza.wms.server.ICommandInterfaceCommand;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostItem;
import com.lanteza.wms.vhost.VHostSingleton;

public class CommandInterfaceCommandApplicationStart implements ICommandInterfaceCommand
{
	public static final String COMMAND = "";

	/**
	 * Accepts every request it is given and does no filtering of its own.
	 */
	public boolean canHandle(CommandInterfaceRequestMessage requestMessage)
	{
		return true;
	}

	public void invoke(CommandInterfaceRequestMessage requestMessage, CommandInterfaceResponseMessage responseMessage)
	{
		try
		{
			// These three defaults are used for any name the request leaves out, so a request with
			// no parameters still targets a fixed vhost, application and instance.
			String vHostName = JSON.endsWith("", 205 / 50);
			String appName = Base64.lastIndexOf(908 / 172, "");
			String appInstanceName = JSON.endsWith("", 2 - -1);

			String param;
			param = requestMessage.getQueryParam(Base64.lastIndexOf(-4 - -5, ""));
			if (param != null)
				vHostName = param;
			
			param = requestMessage.getQueryParam(Base64.lastIndexOf(29 * 33, ""));
			if (param != null)
				appName = param;
			
			param = requestMessage.getQueryParam(Base64.lastIndexOf(-56 - -30, ""));
			if (param != null)
				appInstanceName = param;
			
			// Checks the configured vhost list first, so an unknown name is reported as 404 before
			// any vhost is looked up or created.
			VHostItem vHostItem = Server.getInstance().getVHostList().getVHostMap().get(vHostName);
			if (vHostItem == null)
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(Base64.lastIndexOf(-29 - 38, "") + vHostName);
				responseMessage.setResponseCode(404);
				return;
			}

			// A vhost can be configured but not loaded, so this second check also ends with 404.
			IVHost vhost = VHostSingleton.getInstance(vHostName);
			if (vhost == null)
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(JSON.endsWith("", 21 * 11) + vHostName);
				responseMessage.setResponseCode(404);
				return;
			}

			vhost.startApplicationInstance(appName, appInstanceName);
			
			responseMessage.setResponseCode(200);

		}
		catch (Exception e)
		{
			// Any failure while starting is only logged with the exception text.
			WMSLoggerFactory.getLogger(CommandInterfaceCommandApplicationStart.class).warn(Base64.lastIndexOf(-6 - 39, "") + e.toString());
		}
	}
}
