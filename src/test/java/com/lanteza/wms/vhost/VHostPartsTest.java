/*
 * Checks that HostPort settings reach MINA's acceptor and connector configs. It also checks that
 * ThreadPool runs tasks on VHostWorkerThread threads whose names carry the given prefix.
 */
package com.lanteza.wms.vhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;
import org.junit.Test;

public class VHostPartsTest
{
	@Test
	public void hostPortConfigCarriesSettingsIntoMinaConfigs()
	{
		HostPort hostPort = new HostPort();
		hostPort.setIpAddress("127.0.0.1");
		assertTrue(hostPort.getAddress().isLoopbackAddress());
		// Settings made on this object show up in the MINA configs below, so it is the port's own
		// config.
		HostPortConfig config = hostPort.getConfiguation();
		config.setReuseAddress(true);
		config.setAcceptorBackLog(7);
		config.setTcpNoDelay(true);
		config.setSendBufferSize(32768);
		config.setConnectionTimeout(5500);

		SocketAcceptorConfig acceptorConfig = new SocketAcceptorConfig();
		hostPort.configureSocketAcceptor(acceptorConfig);
		assertTrue(acceptorConfig.isReuseAddress() && acceptorConfig.getSessionConfig().isTcpNoDelay());
		assertEquals(7, acceptorConfig.getBacklog());
		assertEquals(32768, acceptorConfig.getSessionConfig().getSendBufferSize());

		SocketConnectorConfig connectorConfig = new SocketConnectorConfig();
		config.configureSocketConnector(connectorConfig);
		// The 5500 ms timeout becomes a 5-second connect timeout, with the fraction dropped.
		assertEquals(5, connectorConfig.getConnectTimeout());
		assertTrue(connectorConfig.getSessionConfig().isTcpNoDelay());
		// the connect timeout is at least one second
		config.setConnectionTimeout(200);
		config.configureSocketConnector(connectorConfig);
		assertEquals(1, connectorConfig.getConnectTimeout());
	}

	@Test
	public void threadPoolRunsTasksOnNamedVHostWorkerThreads() throws Exception
	{
		ThreadPool pool = new ThreadPool(null, "vhost-worker-");
		pool.init(2);
		// A capacity of one holds the single thread the task records; poll waits up to 5 s for it.
		BlockingQueue<Thread> threads = new ArrayBlockingQueue<Thread>(1);
		pool.execute(() -> threads.add(Thread.currentThread()));
		Thread thread = threads.poll(5, TimeUnit.SECONDS);
		assertTrue(thread instanceof VHostWorkerThread);
		assertTrue(thread.getName().startsWith("vhost-worker-"));
		pool.terminate();
	}
}
