/*
 * Receives a crontab event through onCronEvent; implementations supply the work.
 */
package com.lanteza.wms.util.crontab;

public interface ICrontabEventHandler
{
	public void onCronEvent(CrontabEvent event);
}
