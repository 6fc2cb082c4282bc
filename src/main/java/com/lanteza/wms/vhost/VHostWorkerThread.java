package com.lanteza.wms.vhost;

/**
 * A worker thread that runs its task for a vhost.
 */
public class VHostWorkerThread extends Thread
{
	private IVHost vhost = null;

	public VHostWorkerThread(Runnable task, IVHost vhost)
	{
		super(task);
		this.vhost = vhost;
	}

	public IVHost getVHost()
	{
		return vhost;
	}
}
