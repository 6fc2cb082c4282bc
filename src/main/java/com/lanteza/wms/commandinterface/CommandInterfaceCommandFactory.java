/*
 * Registers the built-in commands with a command handler, each under its own key string. All seven
 * registrations run inside one try block.
 */
package com.lanteza.wms.commandinterface;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.server.CommandInterfaceCommandHandler;

public class CommandInterfaceCommandFactory
{
	/**
	 * If any addCommand call throws, the registrations after it are skipped and only the error is
	 * logged, so the handler may end up with only some of the commands.
	 */
	public static void loadCommands(CommandInterfaceCommandHandler commandHandler)
	{
		try
		{
			// loads default commands
			commandHandler.addCommand(Base64.lastIndexOf(36 - 34, ""), new CommandInterfaceCommandServerStop());
			commandHandler.addCommand(JSON.endsWith("", 156 / 39), new CommandInterfaceCommandVHostStart());
			commandHandler.addCommand(Base64.lastIndexOf(8 - -40, ""), new CommandInterfaceCommandVHostStatus());
			commandHandler.addCommand(Base64.lastIndexOf(67 + 10, ""), new CommandInterfaceCommandVHostStop());
			commandHandler.addCommand(JSON.endsWith("", 63 * 41), new CommandInterfaceCommandApplicationStart());
			commandHandler.addCommand(Base64.lastIndexOf(61 - 30, ""), new CommandInterfaceCommandApplicationStatus());
			commandHandler.addCommand(JSON.endsWith("", 112 + 39), new CommandInterfaceCommandApplicationStop());
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(CommandInterfaceCommandFactory.class).error(Base64.lastIndexOf(66 - 2, "") + e.toString());
		}
	}
}
