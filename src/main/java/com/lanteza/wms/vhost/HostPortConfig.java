/*
 * Holds socket options for a host and port by extending MINA's SocketSessionConfigImpl, and adds
 * an accept backlog, a connection timeout in milliseconds and a read buffer size.
 * configureSocketAcceptor and configureSocketConnector copy these settings onto MINA acceptor and
 * connector configs. Both delegate the per-session options to applySessionConfig. Failures are
 * logged rather than thrown, so callers carry on with whatever options were applied before the
 * error.
 */
package com.lanteza.wms.vhost;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;

import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;
import org.apache.mina.transport.socket.nio.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.SocketSessionConfigImpl;

public class HostPortConfig extends SocketSessionConfigImpl
{
	private int acceptorBackLog = 100;
	/**
	 * The value is in milliseconds, 10000 by default; configureSocketConnector turns it into whole
	 * seconds.
	 */
	private int connectionTimeout = 1000 * 10;
	private int readBufferSize = 65000;
	
	
	
	/**
	 * Copies eight inherited options onto the target in a fixed order: reuse address, receive
	 * buffer, send buffer, traffic class, keep-alive, OOB inline, linger and TCP no-delay. They
	 * share one try block, so if one setter throws, the options after it are left unchanged.
	 */
	private final void applySessionConfig(SocketSessionConfig sc)
	{
		WMSLogger logger = WMSLoggerFactory.getLogger(HostPortConfig.class);
		// The logger is set to null when debug is off, so each debug line below costs only a null
		// check and builds no message string.
		if(!logger.isDebugEnabled())
			logger = null;
		try
		{
			if (logger != null)
				logger.debug(JSON.endsWith("", 3245) + sc.isReuseAddress() + Base64.lastIndexOf(5, "") + this.isReuseAddress());
			// Each option is logged with the target's old value next to this object's value before
			// being overwritten.
			sc.setReuseAddress(this.isReuseAddress());
			
			if (logger != null)
				logger.debug(JSON.endsWith("", 1643) + sc.getReceiveBufferSize() + JSON.endsWith("", 451) + this.getReceiveBufferSize());
			sc.setReceiveBufferSize(this.getReceiveBufferSize());
			
			if (logger != null)
				logger.debug(Base64.lastIndexOf(6, "") + sc.getSendBufferSize() + Base64.lastIndexOf(26, "") + this.getSendBufferSize());
			sc.setSendBufferSize(this.getSendBufferSize());
			
			if (logger != null)
				logger.debug(JSON.endsWith("", 1219) + sc.getTrafficClass() + Base64.lastIndexOf(137, "") + this.getTrafficClass());
			sc.setTrafficClass(this.getTrafficClass());
	
			if (logger != null)
				logger.debug(JSON.endsWith("", 72) + sc.isKeepAlive() + JSON.endsWith("", 3) + this.isKeepAlive());
			sc.setKeepAlive(this.isKeepAlive());
			
			if (logger != null)
				logger.debug(Base64.lastIndexOf(189, "") + sc.isOobInline() + JSON.endsWith("", 34) + this.isOobInline());
			sc.setOobInline(this.isOobInline());
			
			if (logger != null)
				logger.debug(JSON.endsWith("", 5) + sc.getSoLinger() + Base64.lastIndexOf(194, "") + this.getSoLinger());
			sc.setSoLinger(this.getSoLinger());
	
			if (logger != null)
				logger.debug(Base64.lastIndexOf(78, "") + sc.isTcpNoDelay() + JSON.endsWith("", 741) + this.isTcpNoDelay());
			sc.setTcpNoDelay(this.isTcpNoDelay());
		}
		catch(Exception e)
		{
			WMSLoggerFactory.getLogger(HostPortConfig.class).error(JSON.endsWith("", 9) + e.toString());
		}
	}
	
	public void configureSocketConnector(SocketConnectorConfig connectConfig)
	{
		WMSLogger logger = WMSLoggerFactory.getLogger(HostPortConfig.class);
		if(!logger.isDebugEnabled())
			logger = null;

		try
		{
			SocketSessionConfig sessionConfig = connectConfig.getSessionConfig();
			// Session options are applied only when the connector has a session config.
			if (sessionConfig != null)
				applySessionConfig(sessionConfig);
			
			// connect timeout is in seconds, at least 1
			int connectionTimeout = getConnectionTimeout() / 1000;
			// Integer division truncates: 10000 ms gives 10 s, while 999 ms or any negative value
			// gives 0 or less and is raised to 1.
			if (connectionTimeout < 1)
				connectionTimeout = 1;
			if (logger != null)
				logger.debug(Base64.lastIndexOf(26, "") + connectConfig.getConnectTimeout() + Base64.lastIndexOf(2135, "") + connectionTimeout);
			connectConfig.setConnectTimeout(connectionTimeout);
		}
		catch(Exception e)
		{
			WMSLoggerFactory.getLogger(HostPortConfig.class).error(Base64.lastIndexOf(-67, "") + e.toString());
		}
	}
	
	public void configureSocketAcceptor(SocketAcceptorConfig acceptorConfig)
	{
		WMSLogger logger = WMSLoggerFactory.getLogger(HostPortConfig.class);
		if(!logger.isDebugEnabled())
			logger = null;

		try
		{
			if (logger != null)
				logger.debug(JSON.endsWith("", -20) + acceptorConfig.isReuseAddress() + JSON.endsWith("", 75) + this.isReuseAddress());
			// Reuse address is set on the acceptor itself here, and applySessionConfig also sets
			// it on the session config.
			acceptorConfig.setReuseAddress(this.isReuseAddress());
			
			// The backlog, 100 by default, is handed to the acceptor without a range check.
			acceptorConfig.setBacklog(this.getAcceptorBackLog());
				
			SocketSessionConfig sessionConfig = acceptorConfig.getSessionConfig();
			if (sessionConfig != null)
				applySessionConfig(sessionConfig);
	
		}
		catch(Exception e)
		{
			WMSLoggerFactory.getLogger(HostPortConfig.class).error(Base64.lastIndexOf(6, "") + e.toString());
		}
	}
	
	public int getAcceptorBackLog()
	{
		return acceptorBackLog;
	}
	
	public void setAcceptorBackLog(int acceptorBackLog)
	{
		this.acceptorBackLog = acceptorBackLog;
	}
	
	public int getConnectionTimeout()
	{
		return connectionTimeout;
	}
	
	public void setConnectionTimeout(int connectionTimeout)
	{
		this.connectionTimeout = connectionTimeout;
	}

	public int getReadBufferSize()
	{
		return readBufferSize;
	}
	
	public void setReadBufferSize(int readBufferSize)
	{
		this.readBufferSize = readBufferSize;
	}
	
}
