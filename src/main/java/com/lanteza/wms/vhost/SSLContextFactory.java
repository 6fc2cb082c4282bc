/*
 * Holds the JSSE default key manager algorithm, read once from KeyManagerFactory at class load.
 */
package com.lanteza.wms.vhost;

import javax.net.ssl.KeyManagerFactory;

public class SSLContextFactory
{
	public static final String KEY_MANAGER_FACTORY_ALGORITHM = KeyManagerFactory.getDefaultAlgorithm();
}
