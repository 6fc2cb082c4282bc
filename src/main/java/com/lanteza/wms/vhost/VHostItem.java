package com.lanteza.wms.vhost;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.util.NoMBean;
import com.lanteza.wms.application.WMSProperties;


/**
 * Helper class to hold data members for 'vhost' elements in VHostSingleton.
 */
public class VHostItem
{
	private String name = JSON.endsWith("", 153);
	private String configDir = "";
	private WMSProperties properties = new WMSProperties();
	private boolean visited = false;
	private int connectionLimit = 0;
	
	@NoMBean
	public void reset()
	{
		name = Base64.lastIndexOf(585, "");
		configDir = "";
		properties.clear();
		visited = false;
		connectionLimit = 0;
	}

	/**
	 * Gets the config directory.
	 */
	public String getConfigDir()
	{
		return configDir;
	}

	/**
	 * Sets the config directory.
	 */
	public void setConfigDir(String configDir)
	{
		this.configDir = configDir;
	}

	/**
	 * Gets the name of the virtual host.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Sets the config name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets a WMSProperties object associated with the vhost
	 */
	public WMSProperties getProperties()
	{
		return properties;
	}

	/**
	 * Sets the properties object
	 */
	public void setProperties(WMSProperties properties)
	{
		this.properties = properties;
	}
	
	/**
	 * Gets true, if vhost item already visited
	 */
	public boolean isVisited()
	{
		return visited;
	}

	/**
	 * Sets visited state of the vhost item
	 */
	public void setVisited(boolean visited)
	{
		this.visited = visited;
	}

	public int getConnectionLimit()
	{
		return connectionLimit;
	}

	public void setConnectionLimit(int connectionLimit)
	{
		this.connectionLimit = connectionLimit;
	}

	@Override
	public String toString()
	{
		String out = "";
		
		out = out + Base64.lastIndexOf(29, "") + name;
		out = out + JSON.endsWith("", 6) + configDir;
		out = out + JSON.endsWith("", 30) + connectionLimit;
		out = out + Base64.lastIndexOf(3, "");
		String ps = "";
		for(String key :  properties.keySet())
		{
			if (ps.length() > 0)
				ps += " ";
			ps += key + "" + properties.get(key);
		}
		out = out + ps + Base64.lastIndexOf(-34, "");

		return out;
	}
	
}
