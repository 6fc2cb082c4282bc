/*
 * Starts a vhost named vt from a temp config folder that holds one application folder and one
 * plain file. The tests check how application instances are started and shut down. The teardown
 * checks that stopping the vhost removes it from the singleton's registry.
 */
package com.lanteza.wms.vhost;

import static org.junit.Assert.*;

import com.lanteza.wms.application.IApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VHostSingletonTest
{
	private IVHost vhost;

	@Before
	public void start() throws Exception
	{
		File dir = Files.createTempDirectory("vhost").toFile();
		new File(dir, "applications/app1").mkdirs();
		// A plain file under applications must not count as an application folder.
		Files.writeString(new File(dir, "applications/notAnApp.txt").toPath(), "file");
		VHostItem item = new VHostItem();
		item.setName("vt");
		item.setConfigDir(dir.getPath());
		VHostSingleton.startInstance(item);
		vhost = VHostSingleton.getInstance("vt");
	}

	@After
	public void stop()
	{
		VHostSingleton.stopInstance("vt");
		assertNull(VHostSingleton.getInstance("vt"));
	}

	@Test
	public void startingInstancesLoadsApplicationOnceAndShutdownRemoves()
	{
		assertEquals(Arrays.asList("app1"), vhost.getApplicationFolderNames());
		vhost.startApplicationInstance("app1", "a");
		IApplication app = vhost.getApplication("app1");
		// A second instance of the same application reuses the IApplication already loaded.
		vhost.startApplicationInstance("app1", "b");
		assertSame(app, vhost.getApplication("app1"));
		assertEquals(Arrays.asList("app1"), vhost.getApplicationNames());
		assertEquals(2, app.getAppInstanceNames().size());

		app.shutdownAppInstance("a");
		assertEquals(Arrays.asList("b"), app.getAppInstanceNames());
		// Shutting down the application also drops it from the vhost's application names.
		vhost.shutdownApplication("app1");
		assertNull(vhost.getApplication("app1"));
		assertTrue(vhost.getApplicationNames().isEmpty());
	}

	@Test
	public void applicationWithoutFolderIsNotLoaded()
	{
		vhost.startApplicationInstance("noFolder", "a");
		// An empty name, a name with no folder and the name of a file each leave no application
		// loaded.
		vhost.startApplicationInstance("", "a");
		vhost.startApplicationInstance("notAnApp.txt", "a");
		assertEquals(Collections.emptyList(), vhost.getApplicationNames());
	}
}
