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
		log(Level.SEVERE, msg);
	}

	public void warn(String msg)
	{
		log(Level.WARNING, msg);
	}

	public void info(String msg)
	{
		log(Level.INFO, msg);
	}

	public void debug(String msg)
	{
		log(Level.FINE, msg);
	}

	// names the logging class, not this one, as the source
	private void log(Level level, String msg)
	{
		logger.logp(level, logger.getName(), null, msg);
	}

	public boolean isDebugEnabled()
	{
		return logger.isLoggable(Level.FINE);
	}
}
