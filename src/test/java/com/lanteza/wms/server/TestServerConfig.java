package com.lanteza.wms.server;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class TestServerConfig
{
	public static int port;

	// config in a temp folder: vhosts v1 (application folder app1) and v2, on a free port of the given address
	public static String write(String ipAddress) throws Exception
	{
		File dir = Files.createTempDirectory("wms").toFile();
		new File(dir, "v1/applications/app1").mkdirs();
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		File config = new File(dir, "Server.properties");
		Files.writeString(config.toPath(), "commandInterface.ipAddress=" + ipAddress + "\ncommandInterface.port=" + port + "\nvhost.v1=v1\nvhost.v2=" + new File(dir, "v2") + "\n");
		return config.getPath();
	}

	// MINA closes the listening socket on its selector's next turn: wait up to 3 s for that
	public static boolean refusesConnections() throws Exception
	{
		for (int i = 0; i < 30; i++)
		{
			try
			{
				new Socket("127.0.0.1", port).close();
			}
			catch (ConnectException e)
			{
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
