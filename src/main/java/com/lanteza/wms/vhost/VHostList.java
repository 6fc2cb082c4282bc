package com.lanteza.wms.vhost;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The vhosts of the server config, by name.
 */
public class VHostList
{
	private Map<String, VHostItem> vhostMap = new ConcurrentSkipListMap<String, VHostItem>();

	public Map<String, VHostItem> getVHostMap()
	{
		return vhostMap;
	}
}
