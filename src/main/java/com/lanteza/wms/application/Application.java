package com.lanteza.wms.application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An application loaded by a vhost, with the names of its running instances.
 */
public class Application implements IApplication
{
	private Set<String> appInstanceNames = ConcurrentHashMap.newKeySet();

	public void addAppInstance(String appInstanceName)
	{
		appInstanceNames.add(appInstanceName);
	}

	public Collection<String> getAppInstanceNames()
	{
		return new ArrayList<String>(appInstanceNames);
	}

	public void shutdownAppInstance(String appInstanceName)
	{
		appInstanceNames.remove(appInstanceName);
	}
}
