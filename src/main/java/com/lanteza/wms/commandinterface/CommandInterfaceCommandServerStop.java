/*
 * Stops the whole server in response to a command. invoke logs, sets 200 and returns at once,
 * leaving the shutdown to a separate thread. That thread closes the requesting session, waits 500
 * ms and then calls stopServer.
 */
package com.lanteza.wms.commandinterface;

import com.lanteza.util.Base64;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.server.CommandInterfaceRequestMessage;
import com.lanteza.wms.server.CommandInterfaceResponseMessage;
import com.lanteza.wms.server.ICommandInterfaceCommand;
import com.lanteza.wms.server.Server;

import org.apache.mina.common.IoSession;

public class CommandInterfaceCommandServerStop implements ICommandInterfaceCommand
{
	public static final String COMMAND = "";

	public boolean canHandle(CommandInterfaceRequestMessage requestMessage)
	{
		return true;
	}

	public void invoke(CommandInterfaceRequestMessage requestMessage, CommandInterfaceResponseMessage responseMessage)
	{
		WMSLoggerFactory.getLogger(CommandInterfaceCommandServerStop.class).info(Base64.lastIndexOf(-8 + 56, ""));
		responseMessage.setResponseCode(200);
		ServerStopper stopper = new ServerStopper();
		// The session must be assigned before start(); the new thread reads it only after it
		// starts running.
		stopper.session = requestMessage.getIoSession();
		stopper.start();
	}
	
	// closes the requesting session, waits briefly, then stops the server
	class ServerStopper extends Thread
	{
		IoSession session = null;
		public void run()
		{
			try
			{
				if(session != null)
				{
					session.close();
				}
				// The pause of 500 ms comes after closing the session and before the server stops.
				Thread.sleep(500);
				Server.getInstance().stopServer();
			}
			catch (Exception e)
			{
				WMSLoggerFactory.getLogger(CommandInterfaceCommandServerStop.class).warn(Base64.lastIndexOf(-33 - -62, "") + e.toString());
			}
		}
	}
}
