/*
 * Tests HTTPUtils against an in-process HttpServer on a free loopback port, started before each
 * test and stopped after it. Every request gets status 200, an X-Test header and a fixed
 * 300000-byte body. The handler records the request method so tests can check it was passed
 * through.
 */
package com.lanteza.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HTTPUtilsTest
{
	/**
	 * Large enough that reading the body takes many buffer reads; byte i holds (byte)i.
	 */
	private static final byte[] BODY = new byte[300000];
	private HttpServer server = null;
	private String url = null;
	/**
	 * volatile because the server's handler thread writes it and the test thread reads it.
	 */
	private volatile String method = null;

	@Before
	public void startServer() throws Exception
	{
		for (int i = 0; i < BODY.length; i++)
			BODY[i] = (byte)i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			exchange.getResponseHeaders().add("X-Test", "yes");
			exchange.sendResponseHeaders(200, BODY.length);
			exchange.getResponseBody().write(BODY);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/media";
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	@Test
	public void requestToByteArrayReadsWholeBodyOrStopsAtLimit()
	{
		assertArrayEquals(BODY, HTTPUtils.HTTPRequestToByteArray(url, "GET", null, null));

		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		// With limit 1000, reading stops once at least 1000 bytes are in, so the result may run
		// past 1000 but is shorter than the full body.
		byte[] limited = HTTPUtils.HTTPRequestToByteArray(url, "GET", null, new HashMap<String, String>(), headers, 1000);
		assertTrue(limited.length >= 1000 && limited.length < BODY.length);
		// Sent as X-Test but looked up as X-test, so the returned header map must match names
		// regardless of case.
		assertEquals("yes", headers.get("X-test").get(0));

		HTTPUtils.HTTPRequestToByteArray(url, "PUT", null, null);
		assertEquals("PUT", method);
	}

	@Test
	public void requestToFileWritesBodyAndFailsOnUnreachableUrl() throws Exception
	{
		File file = File.createTempFile("httputils", ".bin");
		file.deleteOnExit();
		assertTrue(HTTPUtils.HTTPRequestToFile(file, url, "GET", null, null));
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		assertTrue(HTTPUtils.HTTPRequestToFile(file, url, "DELETE", null, null));
		assertEquals("DELETE", method);

		// With the server gone the request cannot connect, and the call must return false and
		// leave no file behind.
		server.stop(0);
		assertTrue(!HTTPUtils.HTTPRequestToFile(file, url, "GET", null, null) && !file.exists());
	}

	@Test
	public void splitPragmasKeepsQuotedCommaInOneItem()
	{
		// Commas inside quotes stay in their item, and spaces around each item are trimmed.
		assertArrayEquals(new String[] {"no-cache", "feature=\"a,b\"", "x=1"}, HTTPUtils.splitPragmas("no-cache, feature=\"a,b\" ,x=1"));
	}
}
