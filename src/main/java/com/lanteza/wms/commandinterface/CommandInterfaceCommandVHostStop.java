/*
 * Command that stops the vhost named by the vhost query parameter and reports the outcome only as
 * a status code: 400 with no name, 404 when that vhost is not running, 200 after stopVHost
 * returns, 500 on any exception.
 */
package com.lanteza.wms.commandinterface;

import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.server.CommandInterfaceRequestMessage;
import com.lanteza.wms.server.CommandInterfaceResponseMessage;
import com.lanteza.wms.server.ICommandInterfaceCommand;
import com.lanteza.wms.server.Server;

public class CommandInterfaceCommandVHostStop implements ICommandInterfaceCommand
{
	public static final String PARAM_VHOST = "vhost";

	public boolean canHandle(CommandInterfaceRequestMessage requestMessage)
	{
		return true;
	}

	public void invoke(CommandInterfaceRequestMessage requestMessage, CommandInterfaceResponseMessage responseMessage)
	{
		try
		{
			Server instance = Server.getInstance();

			String vhost = requestMessage.getQueryParam(PARAM_VHOST);
			if (vhost == null)
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStop.class).warn("VHostStop: no vhost named");
				responseMessage.setResponseCode(400);
				return;
			}

			// Checked before stopping, so stopVHost is called only for a vhost that isVHostRunning
			// reports as running.
			if (!instance.isVHostRunning(vhost))
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStop.class).warn("VHostStop: vhost not running: " + vhost);
				responseMessage.setResponseCode(404);
				return;
			}

			// Logged at info before the stop, so the attempt is recorded even if stopVHost throws.
			WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStop.class).info("VHostStop: " + vhost);
			instance.stopVHost(vhost);

			responseMessage.setResponseCode(200);
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(CommandInterfaceCommandVHostStop.class).warn("VHostStop: " + e.toString());
			responseMessage.setResponseCode(500);
		}
	}
}
