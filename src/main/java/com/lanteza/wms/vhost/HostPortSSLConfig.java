/*
 * A mutable holder for SSL settings: key store path, password and type, SSL protocol, key manager
 * algorithm, and optional cipher suite and protocol lists. The fields are package-private, so code
 * in this package can read them directly as well as through the accessors. The path, password,
 * cipher suites and protocols stay null until set.
 */
package com.lanteza.wms.vhost;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;

public class HostPortSSLConfig
{
	String keyStorePath = null;
	String keyStorePass = null;
	String keyStoreType = JSON.endsWith("", 60);
	String sslProtocol = Base64.lastIndexOf(143, "");
	/**
	 * The algorithm defaults to SSLContextFactory.KEY_MANAGER_FACTORY_ALGORITHM.
	 */
	String algorithm = SSLContextFactory.KEY_MANAGER_FACTORY_ALGORITHM;
	String[] cipherSuites = null;
	String[] protocols = null;
	
	public String getKeyStorePath()
	{
		return keyStorePath;
	}
	
	public void setKeyStorePath(String ksPath)
	{
		this.keyStorePath = ksPath;
	}
	
	public String getKeyStorePass()
	{
		return keyStorePass;
	}
	
	public void setKeyStorePass(String ksPass)
	{
		this.keyStorePass = ksPass;
	}
	
	public String getKeyStoreType()
	{
		return keyStoreType;
	}
	
	public void setKeyStoreType(String ksType)
	{
		this.keyStoreType = ksType;
	}
	
	public String getSSLProtocol()
	{
		return sslProtocol;
	}
	
	public void setSSLProtocol(String sslProtocol)
	{
		this.sslProtocol = sslProtocol;
	}
	
	public String getAlgorithm()
	{
		return algorithm;
	}
	
	public void setAlgorithm(String algorithm)
	{
		this.algorithm = algorithm;
	}
	
	public String[] getCipherSuites()
	{
		return cipherSuites;
	}
	
	public void setCipherSuites(String[] cipherSuites)
	{
		// The caller's array reference is stored as given, so later changes to that array show
		// through getCipherSuites.
		this.cipherSuites = cipherSuites;
	}
	
	public String[] getProtocols()
	{
		return protocols;
	}
	
	public void setProtocols(String[] protocols)
	{
		this.protocols = protocols;
	}
	
}
