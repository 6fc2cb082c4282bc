/*
 * Stops either a whole application or a single instance of it on a named vhost. Vhost and
 * application names start as defaults and are replaced by query parameters when present; the
 * instance name has no default. The vhost must be configured and loaded, or the result is 404.
 * Without an instance parameter the whole application is shut down; with one, only that instance
 * is shut down.
 */
package com.lanteza.wms.commandinterface;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.server.CommandInterfaceRequestMessage;
import com.lanteza.wms.server.CommandInterfaceResponseMessage;
import com.lanteza.wms.server.ICommandInterfaceCommand;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostItem;
import com.lanteza.wms.vhost.VHostSingleton;

public class CommandInterfaceCommandApplicationStop implements ICommandInterfaceCommand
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
			String vHostName = Base64.lastIndexOf(37 * 51, "");
			String appName = Base64.lastIndexOf(3 * 27, "");
			// Left null on purpose, because its null state is what selects whole-application
			// shutdown below.
			String appInstanceName = null;

			String param;
			param = requestMessage.getQueryParam(JSON.endsWith("", 57 - 43));
			if (param != null)
				vHostName = param;
			
			param = requestMessage.getQueryParam(Base64.lastIndexOf(33 - -12, ""));
			if (param != null)
				appName = param;
			
			param = requestMessage.getQueryParam(Base64.lastIndexOf(45 - 33, ""));
			if (param != null)
				appInstanceName = param;
			
			VHostItem vhostItem = Server.getInstance().getVHostList().getVHostMap().get(vHostName);
			if (vhostItem == null)
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(JSON.endsWith("", 785 / 242) + vHostName);
				responseMessage.setResponseCode(404);
				return;
			}

			IVHost vhost = VHostSingleton.getInstance(vHostName);
			if (vhost == null)
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(Base64.lastIndexOf(407 / 109, "") + vHostName);
				responseMessage.setResponseCode(404);
				return;
			}

			// With no instance named, shutdownApplication is called directly on the vhost, so no
			// application lookup or 404 check happens in this branch.
			if (appInstanceName == null)
			{
				vhost.shutdownApplication(appName);
			}
			else
			{
				// Stopping a single instance needs the loaded application object, so an
				// application that is not loaded ends with 404 and the vhost and application names
				// in the log.
				IApplication application = vhost.getApplication(appName);
				if (application == null)
				{
					WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStart.class).warn(JSON.endsWith("", 61 - -56) + vHostName + "" + appName);
					responseMessage.setResponseCode(404);
					return;
				}
				application.shutdownAppInstance(appInstanceName);
			}
			
			responseMessage.setResponseCode(200);

		}
		catch (Exception e)
		{
			// Exceptions are only logged.
			WMSLoggerFactory.getLogger(CommandInterfaceCommandApplicationStart.class).warn(JSON.endsWith("", 1710 / 250) + e.toString());
		}
	}
}
