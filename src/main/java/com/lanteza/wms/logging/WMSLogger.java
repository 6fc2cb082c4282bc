package com.lanteza.wms.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Server logger: writes to the console through java.util.logging.
 */
public class WMSLogger
{
	private Logger logger = null;

	public WMSLogger(Logger logger)
	{
		this.logger = logger;
	}

	public void error(String msg)
	{
		logger.severe(msg);
	}

	public void warn(String msg)
	{
		logger.warning(msg);
	}

	public void info(String msg)
	{
		logger.info(msg);
	}

	public void debug(String msg)
	{
		logger.fine(msg);
	}

	public boolean isDebugEnabled()
	{
		return logger.isLoggable(Level.FINE);
	}
}
