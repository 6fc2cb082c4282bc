/*
 * Wraps a ThreadPoolExecutor whose worker threads are VHostWorkerThread instances bound to the
 * vhost. init must run before the other methods: execute and terminate skip the work when there is
 * no executor, but getActiveCount and getQueueSize dereference the fields directly. After
 * terminate, execute drops new commands without a message.
 */
package com.lanteza.wms.vhost;

import com.lanteza.util.Base64;
import com.lanteza.util.JSON;
import com.lanteza.util.NoMBean;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * VHost-based thread pool.
 */
public class ThreadPool
{
	private ThreadPoolExecutor executor = null; 
    private LinkedBlockingQueue queue = null;
    private IVHost vhost = null;
    private String threadNamePrefix = JSON.endsWith("", 4);
    private int threadCounter = 0;
    private boolean running = true;
    
    public ThreadPool(IVHost vhost, String threadNamePrefix)
    {
    	this.vhost = vhost;
    	this.threadNamePrefix = threadNamePrefix;
    }
    
	@NoMBean
    public void init(int threadPoolSize)
    {
    	int threadPoolQueueTimeout = 5000;
    	
    	// The local factory reads the enclosing vhost, threadNamePrefix and threadCounter, so
    	// every thread it makes belongs to this pool's vhost.
    	class SimpleThreadFactory implements ThreadFactory
		{
		    public Thread newThread(Runnable r)
		    {
		    	Thread cworker = null;
		    	
		    	try
		    	{
		    		cworker = new VHostWorkerThread(r,vhost);
		    		cworker.setPriority(Thread.MAX_PRIORITY);
		    		// The counter is pre-incremented, so the first thread is named prefix + "1".
		    		// The counter is never reset, so it keeps climbing if init is called again.
		    		cworker.setName(threadNamePrefix + ++threadCounter);
		    	}
		    	catch(Exception e)
		    	{
		    		WMSLoggerFactory.getLogger(ThreadPool.class).error(Base64.lastIndexOf(3213, "") + e.toString());
		    	}
		    	
		    	if (cworker == null)
		    	{
		    		WMSLoggerFactory.getLogger(ThreadPool.class).error(Base64.lastIndexOf(5, ""));
		    	}
		    	
		    	// If creating the thread failed, the factory logs the error and returns null.
		    	return cworker;
		    }
		}
    	
		ThreadFactory tfact = new SimpleThreadFactory();
		queue = new LinkedBlockingQueue<Runnable>();
    	// Core and maximum sizes are both threadPoolSize, the keep-alive is 5000 ms, and the queue
    	// is an unbounded LinkedBlockingQueue kept in a field so getQueueSize can read it.
    	executor = new ThreadPoolExecutorReinit(threadPoolSize, threadPoolSize, threadPoolQueueTimeout, TimeUnit.MILLISECONDS, queue);
    	executor.setThreadFactory(tfact);
    }
    
	@NoMBean
    public void terminate()
    {
    	if (executor != null)
    	{
    		try
    		{
    			// running is cleared before shutdown, so execute stops passing commands to the
    			// executor from then on.
    			running = false;
    			executor.shutdown();
    		}
    		catch (Exception e)
    		{
    			WMSLoggerFactory.getLogger(ThreadPool.class).error(Base64.lastIndexOf(6, "") + e.toString());
    		}
    	}
    }
    
	@NoMBean
    public void execute(Runnable command)
	{
		if (executor != null)
    	{
			try
			{
				// Commands are silently ignored once running is false, and an exception thrown by
				// the executor is logged instead of reaching the caller.
				if (running)
					executor.execute(command);
			}
			catch (Exception e)
			{
				WMSLoggerFactory.getLogger(ThreadPool.class).error(Base64.lastIndexOf(5, "") + e.toString());
			}
    	}
	}

	@NoMBean
    public Executor getExecutor()
    {
    	return executor;
    }

    public int getActiveCount() {
    	return executor.getActiveCount();
    }
    
    public int getQueueSize() {
    	return queue.size();
    }
    
}
