/*
 * Runs the server as one shared instance. startServer reads the properties file, rebuilds the
 * name-sorted vhost map from its vhost keys and starts every vhost in it. It then loads the
 * commands into a handler and binds a MINA socket acceptor for the command interface. stopServer
 * stops every running vhost and unbinds the acceptor. loadConfig and loadVHosts, which
 * reloadVHostConfig also uses, both read configPath, so startServer sets it before anything else.
 * vhostList only names what is configured, while whether a vhost runs is tracked separately by
 * VHostSingleton.
 */
package com.lanteza.wms.server;

import com.lanteza.wms.commandinterface.CommandInterfaceCommandFactory;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.vhost.HostPort;
import com.lanteza.wms.vhost.VHostItem;
import com.lanteza.wms.vhost.VHostList;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

/**
 * The server process: reads its config (a properties file), starts the vhosts
 * and binds the command interface.
 *
 * Config keys: commandInterface.ipAddress, commandInterface.port, and one
 * vhost.NAME=CONFIGDIR a vhost (a relative CONFIGDIR is taken from the config file's folder).
 */
public class Server
{
	public static final String DEFAULT_CONFIG = "conf/Server.properties";

	/**
	 * Created eagerly at class load, so getInstance never returns null and main and every other
	 * caller share this one server.
	 */
	private static Server instance = new Server();

	private String configPath = DEFAULT_CONFIG;
	private VHostList vhostList = new VHostList();
	private SocketAcceptor acceptor = null;

	public static void main(String[] args) throws IOException
	{
		// With no argument the default relative path is used, which resolves against the working
		// directory.
		getInstance().startServer(args.length > 0 ? args[0] : DEFAULT_CONFIG);
	}

	public static Server getInstance()
	{
		return instance;
	}

	public synchronized void startServer(String configPath) throws IOException
	{
		this.configPath = configPath;
		Properties config = loadConfig();
		loadVHosts(config);
		for (String name : vhostList.getVHostMap().keySet())
			startVHost(name);

		HostPort hostPort = new HostPort();
		hostPort.setIpAddress(config.getProperty("commandInterface.ipAddress", "127.0.0.1").trim());
		// The port has no default: a missing key makes trim throw a NullPointerException and a
		// non-number gives a NumberFormatException, and either comes after the vhosts above were
		// already started.
		hostPort.setPort(Integer.parseInt(config.getProperty("commandInterface.port").trim()));
		SocketAcceptorConfig acceptorConfig = new SocketAcceptorConfig();
		hostPort.getConfiguation().setReuseAddress(true);
		hostPort.configureSocketAcceptor(acceptorConfig);

		CommandInterfaceCommandHandler handler = new CommandInterfaceCommandHandler();
		// Commands are loaded before bind, so the handler already holds them when the first
		// connection is accepted.
		CommandInterfaceCommandFactory.loadCommands(handler);
		acceptor = new SocketAcceptor();
		InetSocketAddress bindAddress = new InetSocketAddress(hostPort.getAddress(), hostPort.getPort());
		acceptor.bind(bindAddress, handler, acceptorConfig);
		WMSLoggerFactory.getLogger(Server.class).info("Command interface listening on " + bindAddress);
	}

	public synchronized void stopServer()
	{
		// Iterates a copy of the running names, so vhosts that are still running but no longer in
		// the config are stopped too, and stopping inside the loop is allowed.
		for (String name : VHostSingleton.getInstanceNames())
			stopVHost(name);
		// The null check lets stopServer run before startServer, or twice in a row.
		if (acceptor != null)
			acceptor.unbindAll();
		acceptor = null;
		WMSLoggerFactory.getLogger(Server.class).info("Server stopped");
	}

	public VHostList getVHostList()
	{
		return vhostList;
	}

	public void reloadVHostConfig()
	{
		// Re-reads the file and rebuilds only the vhost map; running vhosts are neither started
		// nor stopped, and if reading fails the error is logged and the map stays as it was.
		try
		{
			loadVHosts(loadConfig());
		}
		catch (IOException e)
		{
			WMSLoggerFactory.getLogger(Server.class).error("Server.reloadVHostConfig: " + e.toString());
		}
	}

	public boolean isVHostRunning(String name)
	{
		return VHostSingleton.getInstance(name) != null;
	}

	public void startVHost(String name)
	{
		// Expects a name present in the vhost map, because the item found under it is what
		// startInstance receives; a second start of a running name is absorbed by startInstance.
		VHostSingleton.startInstance(vhostList.getVHostMap().get(name));
	}

	public void stopVHost(String name)
	{
		VHostSingleton.stopInstance(name);
	}

	private Properties loadConfig() throws IOException
	{
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(configPath))
		{
			config.load(in);
		}
		return config;
	}

	private void loadVHosts(Properties config)
	{
		// For conf/Server.properties and vhost.v1=vh1, the item is named v1 with dir <working
		// dir>/conf/vh1, while an absolute value is kept as it is.
		File baseDir = new File(configPath).getAbsoluteFile().getParentFile();
		Map<String, VHostItem> vhostMap = vhostList.getVHostMap();
		Set<String> names = new HashSet<String>();
		for (String key : config.stringPropertyNames())
		{
			if (!key.startsWith("vhost."))
				continue;
			File configDir = new File(config.getProperty(key).trim());
			VHostItem vhostItem = new VHostItem();
			vhostItem.setName(key.substring("vhost.".length()));
			vhostItem.setConfigDir((configDir.isAbsolute() ? configDir : new File(baseDir, configDir.getPath())).getPath());
			// A name seen again replaces its old item with a fresh one.
			vhostMap.put(vhostItem.getName(), vhostItem);
			names.add(vhostItem.getName());
		}
		// Drops entries whose vhost key is gone from the file; only the map changes, and running
		// instances are not touched.
		vhostMap.keySet().retainAll(names);
	}
}
