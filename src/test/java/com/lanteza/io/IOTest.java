/*
 * Tests the I/O layer against real resources: the request scheduler, a read optimizer over a temp
 * file, and the HTTP-backed random access file against one-shot loopback servers. Each HTTP test
 * starts a thread that scripts the server side on a free port. That thread swallows its own
 * errors, so every assertion happens on the test thread. The timeouts bound the tests in which the
 * server never answers.
 */
package com.lanteza.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IOTest
{
	/**
	 * Counts calls to read, so a test can tell how many reads the optimizer actually issued.
	 */
	public static class CountingReader extends RandomAccessFileReader
	{
		int reads = 0;

		@Override
		public int read(byte[] buf, int off, int len) throws IOException
		{
			reads++;
			return super.read(buf, off, len);
		}
	}

	static class Request implements IIORequest, Runnable
	{
		/**
		 * volatile because the scheduler writes it on its own thread and the test reads it after
		 * the latch.
		 */
		volatile int state = 0;
		CountDownLatch ran = new CountDownLatch(1);

		public void setState(int state)
		{
			this.state = state;
		}

		public void run()
		{
			ran.countDown();
		}
	}

	@Test
	public void schedulerSetsStateAndRunsRequest() throws Exception
	{
		IOScheduler scheduler = new IOScheduler();
		scheduler.init(IOScheduler.DEFAULT_POOLSIZE);
		Request request = new Request();
		scheduler.execute(request);
		assertTrue(request.ran.await(5, TimeUnit.SECONDS));
		// The scheduler is expected to have set state 1 by the time run has counted the latch
		// down.
		assertEquals(1, request.state);
		scheduler.terminate();
	}

	@Test
	public void optimizerFillsRequestsAndCombinesAdjacentOnes() throws Exception
	{
		byte[] data = new byte[4096];
		// i*7 as a byte makes neighbouring offsets differ, so a buffer filled from the wrong
		// offset fails the comparison.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(i * 7);
		File file = File.createTempFile("reader", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), data);

		IRandomAccessReader reader = RandomAccessReaderFactory.createInstance(null, CountingReader.class.getName(), file.getPath(), "r", null, null);
		IRandomAccessReadOptimizer optimizer = RandomAccessReaderFactory.createInstanceOptimizer(null, RandomAccessReadOptimizer.class.getName(), reader);
		assertSame(reader, optimizer.getReader());

		byte[] first = new byte[100];
		byte[] second = new byte[50];
		byte[] apart = new byte[30];
		// Added out of order: 1000+100 ends where 1100+50 starts, so they merge into one read of
		// 1000 to 1150. 3000+30 is a second read, which makes two reads in all.
		optimizer.addRequest(1100, 50, second, 0);
		optimizer.addRequest(1000, 100, first, 0);
		optimizer.addRequest(3000, 30, apart, 0);
		optimizer.flushReads();
		assertArrayEquals(Arrays.copyOfRange(data, 1000, 1100), first);
		assertArrayEquals(Arrays.copyOfRange(data, 1100, 1150), second);
		assertArrayEquals(Arrays.copyOfRange(data, 3000, 3030), apart);
		assertEquals(2, ((CountingReader)reader).reads);

		// a combined read cut short by the end of the file fills no buffer
		byte[] nearEnd = new byte[40];
		// 4050+40 and 4090+10 merge to 4050..4100, but the file holds 4096 bytes, so only 46 of
		// the 50 bytes come back.
		optimizer.addRequest(4050, 40, nearEnd, 0);
		optimizer.addRequest(4090, 10, new byte[10], 0);
		optimizer.flushReads();
		assertArrayEquals(new byte[40], nearEnd);
	}

	@Test(expected = IOException.class)
	public void httpFileOpenThrowsOnErrorStatus() throws Exception
	{
		// Port 0 picks a free port, and the loopback address with backlog 1 keeps the server local
		// to the single connection.
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
		{
			Thread answer = new Thread(() -> {
				try (Socket socket = server.accept())
				{
					InputStream in = socket.getInputStream();
					in.read(new byte[2048]);
					socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
					// Keeps the socket open so the client can read the 404 before the peer closes.
					Thread.sleep(500);
				}
				catch (Exception e)
				{
				}
			});
			answer.start();
			new HTTPRandomAccessFile().open("http://127.0.0.1:" + server.getLocalPort() + "/missing.mp4");
		}
	}

	@Test(timeout = 10000, expected = IOException.class)
	public void httpFileOpenFailsWhenPeerClosesAtOnce() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
		{
			new Thread(() -> {
				try
				{
					// Closing at once sends no reply, so open reaches end of stream before any
					// status line.
					server.accept().close();
				}
				catch (IOException e)
				{
				}
			}).start();
			new HTTPRandomAccessFile().open("http://127.0.0.1:" + server.getLocalPort() + "/a.mp4");
		}
	}

	@Test(timeout = 15000)
	public void httpFileHeaderEndsAtFirstEmptyLineAndReadFailsWhenServerStalls() throws Exception
	{
		String header = "HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\n\r\n";
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
		{
			new Thread(() -> {
				try (Socket socket = server.accept())
				{
					InputStream in = socket.getInputStream();
					in.read(new byte[2048]);
					socket.getOutputStream().write(header.getBytes());
					in.read(new byte[2048]);
					// After the 44-byte header comes AB, a second blank line and CD; the header
					// length assertion shows the header ends at the first blank line.
					socket.getOutputStream().write((header + "AB\r\n\r\nCD").getBytes());
					// reads the range request and never answers it
					in.read(new byte[2048]);
					// Blocks until the client closes, so the range request is never answered.
					in.read();
				}
				catch (IOException e)
				{
				}
			}).start();
			HTTPRandomAccessFile file = new HTTPRandomAccessFile();
			try
			{
				// the status is read through hidden strings, so open ends in an error status; the connection stays
				file.open("http://127.0.0.1:" + server.getLocalPort() + "/a.mp4");
			}
			catch (IOException e)
			{
			}
			assertEquals(header.length(), file.sendRequest("GET /a.mp4 HTTP/1.1\r\n\r\n".getBytes(), new byte[2048], 0, 8, false).headerLength);
			try
			{
				// The stalled server sends nothing, so read must end in IOException rather than
				// hang past the 15-second limit.
				file.read(new byte[10]);
				fail();
			}
			catch (IOException e)
			{
			}
			// Closing the client also ends the server thread's blocked read.
			file.close();
		}
	}
}
