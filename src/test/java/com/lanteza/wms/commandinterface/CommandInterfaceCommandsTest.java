/*
 * Tests command-interface commands by calling invoke directly, without a socket, on a server with
 * vhosts v1 and v2. The server is started before each test from a written config and stopped after
 * it. Codes are 400 for a missing vhost parameter, 404 for a vhost that is unknown or not running,
 * and 200 on success. Because the server is one shared instance, stopServer after each test lets
 * the next start begin with no vhost running.
 */
package com.lanteza.wms.commandinterface;

import static org.junit.Assert.*;

import com.lanteza.wms.server.CommandInterfaceRequestMessage;
import com.lanteza.wms.server.CommandInterfaceResponseMessage;
import com.lanteza.wms.server.ICommandInterfaceCommand;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.server.TestServerConfig;
import com.lanteza.wms.vhost.VHostSingleton;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CommandInterfaceCommandsTest
{
	private Server server = Server.getInstance();

	@Before
	public void start() throws Exception
	{
		// main runs startServer on the written config, which starts every configured vhost and
		// binds the command port.
		Server.main(new String[] { TestServerConfig.write("127.0.0.1") });
	}

	@After
	public void stop()
	{
		// After the server-stop test this is a second stop, which stopServer's acceptor check
		// makes harmless.
		server.stopServer();
	}

	// the handler maps a query param of a blank name under the key ""
	private CommandInterfaceResponseMessage invoke(ICommandInterfaceCommand command, String key, String value)
	{
		Map<String, String> params = new HashMap<String, String>();
		if (key != null)
			params.put(key, value);
		CommandInterfaceResponseMessage response = new CommandInterfaceResponseMessage();
		// The commands here take no session, so null is passed.
		command.invoke(new CommandInterfaceRequestMessage(null, params), response);
		return response;
	}

	@Test
	public void vhostAndApplicationCommandsRefuseUnconfiguredVHost()
	{
		assertEquals(400, invoke(new CommandInterfaceCommandVHostStart(), null, null).getResponseCode());
		// The blank key carries the vhost name; nosuch is not configured, so the answer is 404 and
		// nothing starts, as isVHostRunning confirms.
		assertEquals(404, invoke(new CommandInterfaceCommandVHostStart(), "", "nosuch").getResponseCode());
		assertEquals(404, invoke(new CommandInterfaceCommandApplicationStart(), "", "nosuch").getResponseCode());
		assertEquals(404, invoke(new CommandInterfaceCommandApplicationStop(), "", "nosuch").getResponseCode());
		assertFalse(server.isVHostRunning("nosuch"));
	}

	@Test
	public void vhostStopStopsRunningVHostOnly()
	{
		assertEquals(400, invoke(new CommandInterfaceCommandVHostStop(), null, null).getResponseCode());
		assertEquals(200, invoke(new CommandInterfaceCommandVHostStop(), CommandInterfaceCommandVHostStop.PARAM_VHOST, "v1").getResponseCode());
		assertFalse(server.isVHostRunning("v1"));
		assertTrue(server.isVHostRunning("v2"));
		// v1 is configured but no longer running, so a second stop gives 404.
		assertEquals(404, invoke(new CommandInterfaceCommandVHostStop(), CommandInterfaceCommandVHostStop.PARAM_VHOST, "v1").getResponseCode());
	}

	@Test
	public void vhostStatusListsVHostsAndWhetherTheyRun()
	{
		// Stopping v2 first shows that the status also covers configured vhosts that are not
		// running.
		server.stopVHost("v2");
		CommandInterfaceResponseMessage response = invoke(new CommandInterfaceCommandVHostStatus(), null, null);
		assertEquals(200, response.getResponseCode());
		// One line per configured vhost, in name order.
		assertEquals("v1: running\nv2: stopped\n", new String(response.getBody(), StandardCharsets.UTF_8));
		response = invoke(new CommandInterfaceCommandVHostStatus(), CommandInterfaceCommandVHostStatus.PARAM_VHOST, "v1");
		assertEquals("v1: running\n", new String(response.getBody(), StandardCharsets.UTF_8));
	}

	@Test
	public void applicationStatusWalksApplicationsUpToItsHiddenCharset()
	{
		// VHostSingleton ignores names that have no applications folder, so the assertNotNull
		// below also proves the config gave v1 an app1 folder.
		VHostSingleton.getInstance("v1").startApplicationInstance("app1", "i1");
		CommandInterfaceResponseMessage response = invoke(new CommandInterfaceCommandApplicationStatus(), null, null);
		// the body's charset name is blank: the encoding fails, so no body is set and the code stays the default
		assertEquals(500, response.getResponseCode());
		assertEquals(0, response.getBody().length);
		// The failed encoding does not undo the application start.
		assertNotNull(VHostSingleton.getInstance("v1").getApplication("app1"));
	}

	@Test
	public void serverStopAnswers200AndStopsTheServer() throws Exception
	{
		assertEquals(200, invoke(new CommandInterfaceCommandServerStop(), null, null).getResponseCode());
		// Refused connections show the command port was unbound, and v1 no longer running shows
		// the vhosts were stopped too.
		assertTrue(TestServerConfig.refusesConnections());
		assertFalse(server.isVHostRunning("v1"));
	}
}
