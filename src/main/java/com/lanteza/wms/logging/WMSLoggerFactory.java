/*
 * Wraps a java.util.logging logger named after the given class, or after this factory when the
 * class is null.
 */
package com.lanteza.wms.logging;

import java.util.logging.Logger;

public class WMSLoggerFactory
{
	public static WMSLogger getLogger(Class<?> logClass)
	{
		return new WMSLogger(Logger.getLogger(logClass == null ? WMSLoggerFactory.class.getName() : logClass.getName()));
	}
}
