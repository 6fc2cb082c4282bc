/*
 * Keeps a static registry of vhosts by name, and presence in it is what counts as running, so
 * start and stop only add and remove entries. Each instance keeps its own map of started
 * applications. An application entry is created on first use, and only for names that are folders
 * under applications in the vhost's config dir. Folder names are read from disk again on every
 * call.
 */
package com.lanteza.wms.vhost;

import com.lanteza.wms.application.Application;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A running vhost: its applications are the folders under CONFIGDIR/applications.
 */
public class VHostSingleton implements IVHost
{
	/**
	 * Shared by all callers; Server checks it through getInstance, so an absent name means the
	 * vhost is not running.
	 */
	private static Map<String, VHostSingleton> instances = new ConcurrentHashMap<String, VHostSingleton>();

	private VHostItem vhostItem = null;
	private Map<String, Application> applications = new ConcurrentHashMap<String, Application>();

	private VHostSingleton(VHostItem vhostItem)
	{
		this.vhostItem = vhostItem;
	}

	public static VHostSingleton getInstance(String name)
	{
		return instances.get(name);
	}

	public static Collection<String> getInstanceNames()
	{
		// Returns a copy, so callers such as Server.stopServer can stop instances while iterating.
		return new ArrayList<String>(instances.keySet());
	}

	public static void startInstance(VHostItem vhostItem)
	{
		// putIfAbsent keeps the existing instance and its applications when a running name is
		// started again, and in that case nothing is logged.
		if (instances.putIfAbsent(vhostItem.getName(), new VHostSingleton(vhostItem)) == null)
			WMSLoggerFactory.getLogger(VHostSingleton.class).info("VHost started: " + vhostItem.getName());
	}

	public static void stopInstance(String name)
	{
		if (instances.remove(name) != null)
			WMSLoggerFactory.getLogger(VHostSingleton.class).info("VHost stopped: " + name);
	}

	public void startApplicationInstance(String appName, String appInstanceName)
	{
		if (!getApplicationFolderNames().contains(appName))
		{
			WMSLoggerFactory.getLogger(VHostSingleton.class).warn("VHostSingleton.startApplicationInstance: no application folder: " + appName);
			return;
		}
		// computeIfAbsent creates the Application once per name, and later calls only add instance
		// names to it.
		applications.computeIfAbsent(appName, name -> new Application()).addAppInstance(appInstanceName);
	}

	public void shutdownApplication(String appName)
	{
		// Only drops the map entry, so a later start builds a new Application.
		applications.remove(appName);
	}

	public IApplication getApplication(String appName)
	{
		return applications.get(appName);
	}

	public List<String> getApplicationFolderNames()
	{
		List<String> names = new ArrayList<String>();
		File[] files = new File(vhostItem.getConfigDir(), "applications").listFiles();
		// listFiles gives null when the folder is missing or not a directory, or on an I/O error,
		// and the result is then an empty list.
		if (files != null)
		{
			for (File file : files)
			{
				if (file.isDirectory())
					names.add(file.getName());
			}
		}
		// Sorted so callers see the names in a fixed order, whatever order the file system
		// returns.
		Collections.sort(names);
		return names;
	}

	public Collection<String> getApplicationNames()
	{
		return new ArrayList<String>(applications.keySet());
	}
}
