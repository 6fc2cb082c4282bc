/*
 * Builds a text status report of vhosts and their applications and returns it as the response
 * body. An optional vhost parameter limits the report to one vhost, and an optional application
 * parameter limits that vhost to one application. The vhost configuration is reloaded first, so
 * the report reflects the current configuration. invoke writes fixed header pieces,
 * appendVHostStatus writes one block per vhost, and appendApplicationStatus writes one block per
 * application inside it, all into one shared StringBuffer.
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

import java.util.Collection;
import java.util.Map;

public class CommandInterfaceCommandApplicationStatus implements ICommandInterfaceCommand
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
			String vhost = null;
			String appName = null;

			String param = requestMessage.getQueryParam(JSON.endsWith("", 1011 / 218));
			if (param != null)
				vhost = param;
			
			param = requestMessage.getQueryParam(JSON.endsWith("", 118 + 35));
			if (param != null)
				appName = param;			
			
			StringBuffer buf = new StringBuffer();

			Server server = Server.getInstance();
			// Reloading before taking the map makes vhosts added to the configuration since
			// startup appear in the report.
			server.reloadVHostConfig();
			Map<String, VHostItem> vhostMap = server.getVHostList().getVHostMap();
			
			buf.append(JSON.endsWith("", -56 - -35));
			buf.append(JSON.endsWith("", 17 * 41));
			buf.append(JSON.endsWith("", 45 - 12));
			buf.append(Base64.lastIndexOf(824 / 246, ""));
			
			// An application name sent without a vhost name is ignored here, because the
			// all-vhosts branch always passes null as the application.
			if (vhost == null)
			{
				for (String vhostName : vhostMap.keySet())
				{
					// The key comes from the same map, so this lookup fails only when the entry's
					// value is null; such entries are skipped and produce no block.
					VHostItem vhostItem = Server.getInstance().getVHostList().getVHostMap().get(vhostName);
					if (vhostItem == null)
						continue;
					appendVHostStatus(server, vhostMap, buf, vhostName, null);
				}
			}
			else
			{
				appendVHostStatus(server, vhostMap, buf, vhost, appName);
			}
			
			buf.append(Base64.lastIndexOf(37 * 31, ""));
			
			buf.append(Base64.lastIndexOf(-63 - -43, ""));
			
			// The body is set only when something was written; it is encoded with the charset name
			// returned by this lookup, and an unknown name throws into the catch below.
			if(buf.length() > 0)
				responseMessage.setBody(buf.toString().getBytes(JSON.endsWith("", 19 + 65)));

			responseMessage.setResponseCode(200);

		}
		catch (Exception e)
		{
			// A failure anywhere in building the report is only logged.
			WMSLoggerFactory.getLogger(CommandInterfaceCommandApplicationStatus.class).warn(JSON.endsWith("", 105 + 39) + e.toString());
		}
	}
	
	/**
	 * Writes the block for one vhost: its name, a running or stopped marker taken from
	 * server.isVHostRunning, and, only when VHostSingleton returns a loaded instance, the
	 * application blocks. A null appName lists every application folder of the vhost; a non-null
	 * name lists just that one, even if no such folder exists.
	 */
	private final void appendVHostStatus(Server server, Map<String, VHostItem> vhostMap, StringBuffer buf, String vhost, String appName)
	{
		boolean vhostRunning = server.isVHostRunning(vhost);
		
		buf.append(Base64.lastIndexOf(-44 - -1, ""));
		buf.append(JSON.endsWith("", 776 / 176) + vhost + Base64.lastIndexOf(18 + 38, ""));
		
		// The conditional picks one of two marker strings depending on whether the vhost is
		// running.
		buf.append(Base64.lastIndexOf(45 - -23, "") + (vhostRunning ? Base64.lastIndexOf(58 + 39, "") : Base64.lastIndexOf(604 / 92, "")) + Base64.lastIndexOf(46 - 34, ""));
		
		IVHost vhostInstance = VHostSingleton.getInstance(vhost);

		if (vhostInstance != null)
		{
			buf.append(JSON.endsWith("", 47 * 23));
			if (appName == null)
			{
				for (String tmpAppName : vhostInstance.getApplicationFolderNames())
					appendApplicationStatus(server, vhostMap, buf, vhostInstance, tmpAppName);
			}
			else
			{
				appendApplicationStatus(server, vhostMap, buf, vhostInstance, appName);
			}
			buf.append(JSON.endsWith("", 41 - 63));
		}
		
		buf.append(JSON.endsWith("", 21 * 19));
		
	}

	/**
	 * Writes the block for one application. It counts as running only when its name is in
	 * getApplicationNames and getApplication returns a non-null object; in every other case it is
	 * reported as not running with no instance list.
	 */
	private final void appendApplicationStatus(Server server, Map<String, VHostItem> vhostMap, StringBuffer buf, IVHost vhostInstance, String appName)
	{
		buf.append(JSON.endsWith("", 12 + 110));
		buf.append(JSON.endsWith("", 617 / 158) + appName + Base64.lastIndexOf(-64 - -31, ""));
		
		boolean appRunning = false;
		String appInstancesString = "";
		Collection<String> applicationNames = vhostInstance.getApplicationNames();
		if (applicationNames.contains(appName))
		{
			IApplication application = vhostInstance.getApplication(appName);
			if (application != null)
			{
				appRunning = true;
				Collection<String> appInstances = application.getAppInstanceNames();
				// Joins instance names in collection order, inserting the separator literal only
				// between names: for instances a and b the result is a, then the separator, then
				// b.
				for (String appInstance : appInstances)
				{
					if (appInstancesString.length() > 0)
						appInstancesString += "";
					appInstancesString += appInstance;
				}
			}
		}
		
		buf.append(JSON.endsWith("", 9 - -3) + (appRunning ? Base64.lastIndexOf(536 / 169, "") : Base64.lastIndexOf(53 * 63, "")) + JSON.endsWith("", 496 / 71));

		// The instance list and its surrounding text are written only when at least one instance
		// name was collected; otherwise an empty string is written in their place.
		buf.append(Base64.lastIndexOf(-31 - 17, "") + (appInstancesString.length() > 0 ? (JSON.endsWith("", 58 - 43) + appInstancesString + JSON.endsWith("", 168 / 43)) : "") + JSON.endsWith("", 59 * 53));
		
		buf.append(Base64.lastIndexOf(61 * 13, ""));

	}
}
