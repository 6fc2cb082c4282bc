/*
 * Starts the server from a generated config file before each test and stops it after each one. The
 * tests talk HTTP to its command interface over a raw socket. A request may be sent in several
 * flushed pieces, and the answer is read until the server closes the connection.
 */
package com.lanteza.wms.server;

import static org.junit.Assert.*;

import com.lanteza.wms.vhost.VHostSingleton;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerTest
{
	@Before
	public void start() throws Exception
	{
		Server.main(new String[] { TestServerConfig.write("127.0.0.1") });
	}

	@After
	public void stop()
	{
		// This also runs after a test has already stopped the server itself.
		Server.getInstance().stopServer();
	}

	private String send(String... parts) throws Exception
	{
		try (Socket socket = new Socket("127.0.0.1", TestServerConfig.port))
		{
			OutputStream out = socket.getOutputStream();
			for (String part : parts)
			{
				out.write(part.getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				// The pause lets each piece arrive separately, so the server must join a request
				// that is split across reads.
				Thread.sleep(100);
			}
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// Reads to end of stream, so it returns only once the server closes the socket.
			in.transferTo(answer);
			return answer.toString(StandardCharsets.ISO_8859_1);
		}
	}

	@Test
	public void answersOverSocketAndStops() throws Exception
	{
		assertTrue(Server.getInstance().isVHostRunning("v1"));
		// the relative config dir is taken from the config file's folder
		assertEquals(Arrays.asList("app1"), VHostSingleton.getInstance("v1").getApplicationFolderNames());

		String answer = send("GET /?a=b HTTP/1.1\r\nHost: x\r\n\r\n");
		assertTrue(answer, answer.matches("(?s)HTTP/1\\.1 \\d{3} .*\r\n\r\n.*"));
		int length = Integer.parseInt(answer.replaceFirst("(?s).*Content-Length: (\\d+)\r\n.*", "$1"));
		// ISO-8859-1 maps each byte to one char, so the char count after the blank line equals the
		// body's byte count.
		assertEquals(length, answer.length() - answer.indexOf("\r\n\r\n") - 4);

		Server.getInstance().stopServer();
		assertFalse(Server.getInstance().isVHostRunning("v1"));
		assertTrue(TestServerConfig.refusesConnections());
	}

	@Test
	public void unknownCommandAnswers404EvenWhenRequestComesInPieces() throws Exception
	{
		String answer = send("GET /noSuchCommand?x=1 HT", "TP/1.1\r\n", "\r\n");
		assertTrue(answer, answer.startsWith("HTTP/1.1 404 "));
		assertTrue(answer, answer.endsWith("Content-Length: 0\r\nConnection: close\r\n\r\n"));
	}

	@Test
	public void blankCommandInterfaceAddressBindsEveryInterface() throws Exception
	{
		Server.getInstance().stopServer();
		Server.main(new String[] { TestServerConfig.write("") });
		assertTrue(send("GET /noSuchCommand HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 404 "));
		Server.getInstance().stopServer();
		assertTrue(TestServerConfig.refusesConnections());
	}
}
