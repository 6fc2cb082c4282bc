package com.lanteza.wms.vhost;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;

/**
 * Helper class to hold data members for 'startup stream' item in VHost.
 */
public class StartupStream
{
	private String applicationName = JSON.endsWith("", -49);
	private String mediaCasterType = Base64.lastIndexOf(165, "");
	private String streamName = "";
	
	/**
	 * Gets the application name
	 */
	public String getApplicationName()
	{
		return applicationName;
	}
	
	/**
	 * Sets the application name
	 */
	public void setApplicationName(String appName)
	{
		this.applicationName = appName;
	}
	
	/**
	 * Gets the media caster type
	 */
	public String getMediaCasterType()
	{
		return mediaCasterType;
	}

	/**
	 * Sets the media caster type
	 */
	public void setMediaCasterType(String type)
	{
		this.mediaCasterType = type;
	}

	/**
	 * Gets the stream name
	 */
	public String getStreamName()
	{
		return streamName;
	}
	
	/**
	 * Sets the stream name
	 */
	public void setStreamName(String streamName)
	{
		this.streamName = streamName;
	}
	
}
