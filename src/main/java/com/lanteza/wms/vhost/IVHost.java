/*
 * Vhost contract: starting application instances, shutting down applications by name, and listing
 * both the started applications and the available application folders.
 */
package com.lanteza.wms.vhost;

import com.lanteza.wms.application.IApplication;

import java.util.Collection;
import java.util.List;

public interface IVHost
{
	public void startApplicationInstance(String appName, String appInstanceName);

	public void shutdownApplication(String appName);

	public IApplication getApplication(String appName);

	public List<String> getApplicationFolderNames();

	public Collection<String> getApplicationNames();
}
