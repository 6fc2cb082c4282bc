/*
 * Lists an application's instance names and shuts one down by name.
 */
package com.lanteza.wms.application;

import java.util.Collection;

public interface IApplication
{
	public Collection<String> getAppInstanceNames();

	public void shutdownAppInstance(String appInstanceName);
}
