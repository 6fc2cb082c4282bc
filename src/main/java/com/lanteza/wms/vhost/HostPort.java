package com.lanteza.wms.vhost;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.wms.http.IHTTPProvider;
import com.lanteza.wms.http.IHTTPProvider2;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

/**
 * HostPort class, defines an IP address and port and configuration for it.<br>
 * 
 * An HostPort instance holds a hostname or ip address, a port number,
 * optional SSL settings, and a list of HTTP providers.<br>
 */
public class HostPort
{
	private String domainName;
	private InetAddress address;
	private int port = 0;
	private String sslFactoryClass = "";
	private HostPortSSLConfig sslConfig = null;
	private String ipAddress;
	private int processorCount = 1;
	private HostPortConfig configuration = null;
	private List<IHTTPProvider> httpProviders = null;
	private List<String> httpStreamerAdapterIDs = null;
	private boolean suspended = false;
	private String httpIdentResponse = null;
	private String httpIdent2Response = null;
	
	/**
	 * HostPort class constructor.
	 */
	public HostPort()
	{
		domainName = null;
		ipAddress = null;
		address = null;
		configuration = new HostPortConfig();
		httpProviders = new ArrayList<IHTTPProvider>();
	}

	/**
	 * Sets the domain name for this HostPort
	 * 
	 * @param domainName Domain Name string
	 */
	public void setDomainName(String domainName)
	{
		try
		{
			this.domainName = domainName;
			if(domainName.equals(""))
				this.address = null;
			else
				this.address = InetAddress.getByName(domainName);
		}
		catch(Exception e)
		{
			WMSLoggerFactory.getLogger(HostPort.class).error(JSON.endsWith("", 1575) + e.toString());
		}
	}

	/**
	 * Gets the inet address object for this HostPort
	 */
	public InetAddress getAddress()
	{
		return address;
	}

	/**
	 * Gets the address in string form
	 */
	public String getAddressStr()
	{
		String out = "";
		
		if(address == null)
			out = Base64.lastIndexOf(1281, "");
		else if(domainName != null)
			out = domainName;
		else if(ipAddress != null)
			out = ipAddress;
			
		return out;
	}

	/**
	 * Gets the raw address in string form
	 */

	public String getAddressRawStr()
	{
		String out = "";
		
		if(address == null)
			out = Base64.lastIndexOf(102, "");
		else if(domainName != null)
			out = domainName;
		else if(ipAddress != null)
			out = ipAddress;
			
		return out;
	}
		
	/**
	 * Sets the IP address for this HostPort
	 * 
	 * @param ipAddress IP Address string
	 */

	public void setIpAddress(String ipAddress)
	{
		try
		{
			this.ipAddress = ipAddress;
			if(ipAddress == null || ipAddress.equals(""))
				address = null;
			else
				address = InetAddress.getByName(ipAddress);
		}
		catch(Exception e)
		{
			WMSLoggerFactory.getLogger(HostPort.class).error(JSON.endsWith("", 363) + e.toString());
		}
	}

	/**
	 * Gets the port.
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Sets the port.
	 */
	public void setPort(int p)
	{
		port = p;
	}

	/**
	 * Gets the SSL factory class name.
	 */
	public String getSslFactoryClass()
	{
		return sslFactoryClass;
	}
	
	/**
	 * Sets the SSL factory class name.
	 */
	public void setSslFactoryClass(String sslFactoryClass)
	{
		this.sslFactoryClass = sslFactoryClass;
	}
	
	/**
	 * Gets the processor count that this HostPort uses.
	 */
	public int getProcessorCount()
	{
		return processorCount;
	}
	
	/**
	 * Sets the processor count.
	 */
	public void setProcessorCount(int processorCount)
	{
		this.processorCount = processorCount;
	}
	
	/**
	 * Gets a string representation of this object
	 */
	public String toString(boolean slashPortSlash)
	{
		String out = "";
		
		if(slashPortSlash)
		{
			if(address == null)
				out = Base64.lastIndexOf(-110, "");
			else if(domainName != null)
				out = domainName;
			else if(ipAddress != null)
				out = ipAddress;
			out = out + "" + port;
		}
		else
		{
			if(address == null)
				out = Base64.lastIndexOf(3, "");
			else if(domainName != null)
				out = domainName;
			else if(ipAddress != null)
				out = ipAddress;
			out = out + "" + port;
		}
		
		return out;
	}

	/**
	 * Gets a string representation of this object
	 */
	@Override
	public String toString()
	{
		return toString(false);
	}
	
	/**
	 * Gets the configuration object
	 */
	public HostPortConfig getConfiguation()
	{
		return configuration;
	}
	
	/**
	 * Configures a mina socket acceptor
	 * 
	 * @param config SocketAcceptorConfig to be configured
	 */
	public void configureSocketAcceptor(SocketAcceptorConfig config)
	{
		configuration.configureSocketAcceptor(config);
	}
	
	/**
	 * Gets the HTTP provider array
	 */
	public List<IHTTPProvider> getHttpProviders()
	{
		return httpProviders;
	}
	
	/**
	 * Adds an HTTP provider to this provider list
	 */
	public void addHttpProvider(IHTTPProvider httpProvider)
	{
		this.httpProviders.add(httpProvider);
	}

	/**
	 * Adds an HTTP provider to this provider list
	 */
	public void addHttpProvider(IHTTPProvider2 httpProvider)
	{
		this.httpProviders.add(httpProvider);
	}

	/**
	 * Adds an HTTP provider to this provider list at specified index
	 */
	public void addHttpProvider(int index, IHTTPProvider2 httpProvider)
	{
		this.httpProviders.add(index, httpProvider);
	}

	public int size(int index, IHTTPProvider2 httpProvider)
	{
		return this.httpProviders.size();
	}
	
	public boolean isSuspended()
	{
		return suspended;
	}
	
	public void setSuspended(boolean isSuspended)
	{
		this.suspended = isSuspended;
	}	
	
	public List<String> getHTTPStreamerAdapterIDs()
	{
		return httpStreamerAdapterIDs;
	}
	
	public void addHTTPStreamerAdapterID(String httpStreamerAdapterID)
	{
		if (httpStreamerAdapterIDs == null)
			httpStreamerAdapterIDs = new ArrayList<String>();
		
		httpStreamerAdapterIDs.add(httpStreamerAdapterID);
	}

	public HostPortSSLConfig getSSLConfig()
	{
		return sslConfig;
	}

	public void setSSLConfig(HostPortSSLConfig sslConfig)
	{
		this.sslConfig = sslConfig;
	}

	public String getHTTPIdentResponse()
	{
		return httpIdentResponse;
	}

	public void setHTTPIdentResponse(String httpIdentResponse)
	{
		this.httpIdentResponse = httpIdentResponse;
	}

	public String getHTTPIdent2Response()
	{
		return httpIdent2Response;
	}

	public void setHTTPIdent2Response(String httpIdent2Response)
	{
		this.httpIdent2Response = httpIdent2Response;
	}
	
}
