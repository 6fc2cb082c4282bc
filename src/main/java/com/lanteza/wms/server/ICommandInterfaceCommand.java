/*
 * Contract for command-interface commands: each is asked canHandle with a request, and invoke
 * writes its answer into a separate response object.
 */
package com.lanteza.wms.server;

public interface ICommandInterfaceCommand
{
	public boolean canHandle(CommandInterfaceRequestMessage requestMessage);

	public void invoke(CommandInterfaceRequestMessage requestMessage, CommandInterfaceResponseMessage responseMessage);
}
