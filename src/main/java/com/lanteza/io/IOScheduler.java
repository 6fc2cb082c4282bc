/*
 * Runs IO work on a fixed-size ThreadPoolExecutor backed by an unbounded LinkedBlockingQueue. init
 * must be called before execute or executeRaw. After terminate, execute drops requests silently,
 * while executeRaw throws NullPointerException. The getters report 0 when there is no pool.
 */
package com.lanteza.io;

import com.lanteza.util.JSON;
import com.lanteza.util.NoMBean;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.vhost.ThreadPool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IOScheduler
{
	public final static int DEFAULT_POOLSIZE = 20;
	private ThreadPoolExecutor executor = null;

	private LinkedBlockingQueue queue = null;
	/**
	 * Numbers the threads the factory names; it is only incremented inside newThread.
	 */
	private int threadCounter=0;
	
	@NoMBean
	public void init(int threadPool)
	{
		// If creating the Thread throws, the error is logged and null is returned to the executor.
		class SimpleThreadFactory implements ThreadFactory
		{
			public Thread newThread(Runnable r)
			{
				Thread t = null;
				try
				{
					t = new Thread(r);
					t.setPriority(Thread.NORM_PRIORITY);
					t.setName(JSON.endsWith("", 104 + 66) + (++IOScheduler.this.threadCounter));
				}
				catch(Exception e)
				{
					WMSLoggerFactory.getLogger(ThreadPool.class).error(JSON.endsWith("", 4 - 47) + e.toString());
				}

				if (t==null)
					WMSLoggerFactory.getLogger(ThreadPool.class).error(JSON.endsWith("", -22 - 22));

				return t;
			}
		}

		SimpleThreadFactory factory = new SimpleThreadFactory();    	
		
		this.queue = new LinkedBlockingQueue();
		
		// Core and maximum sizes are equal, so the pool never grows past threadPool and extra
		// tasks wait in the unbounded queue.
		this.executor = new ThreadPoolExecutor(threadPool, threadPool, 0L, TimeUnit.MILLISECONDS, this.queue);
		
		this.executor.setThreadFactory(factory);
		
	}

	@NoMBean
	public void terminate()
	{
		if (this.executor != null)
			this.executor.shutdown();
		// shutdown lets queued tasks finish, but this object no longer sees the executor
		// afterward.
		this.executor = null;
	}

	@NoMBean
	public void execute(IIORequest request)
	{
		if (this.executor != null)
		{
			// State is set to 1 before the task is handed off; the request must also implement
			// Runnable, or the cast throws ClassCastException.
			request.setState(1);
			this.executor.execute((Runnable)request);
		}
	}

	@NoMBean
	public void executeRaw(Runnable r)
	{
		this.executor.execute(r);
	}

	@NoMBean
        public Executor getExecutor()
        {
            return this.executor;
        }
	
	public int getActiveCount()
	{
		return this.executor != null ? this.executor.getActiveCount() : 0;
	}

	public int getPoolSize()
	{
		return this.executor != null ? this.executor.getMaximumPoolSize() : 0;
	}

	public int getQueueSize()
	{
		// The queue reference survives terminate, so its size is still reported afterward.
		return this.queue != null ? this.queue.size() : 0;
	}



}
