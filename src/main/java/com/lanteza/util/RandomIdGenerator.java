/*
 * Hands out random positive int IDs that are unique among the IDs in use. When timeout is above
 * zero, a released ID is held in quarantine for that many milliseconds before it can be reused,
 * and doIdle clears expired entries. init must run before getNextId because it creates the Random.
 * All shared collections are accessed while synchronized on the instance.
 */
package com.lanteza.util;

import com.lanteza.wms.application.WMSProperties;
import com.lanteza.wms.logging.WMSLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RandomIdGenerator
{
    /**
     * Default quarantine length in milliseconds: 600000 is ten minutes.
     */
    public static final long TIMEOUT = 600000;

	private long timeout = TIMEOUT;
	/**
	 * This is the exclusive bound for nextInt, so IDs fall in 1 to maxId-1. getNextId needs maxId
	 * of at least 2 to find any ID.
	 */
	private int maxId = Integer.MAX_VALUE;
    
	private Set<Integer> usedIds = new HashSet<Integer>();
    /**
     * Quarantined IDs by value. recycleList holds the same holders in release order, oldest first,
     * and doIdle relies on that order.
     */
    private Map<Integer, IdHolder> recycledIds = new HashMap<Integer, IdHolder>();
    private List<IdHolder> recycleList = new ArrayList<IdHolder>();
    
    private Random random = null;

    public RandomIdGenerator()
    {
    }

    public RandomIdGenerator(int maxId)
    {
    	this.maxId = maxId;
    }

    /**
     * Seeds from the clock, then reads the timeout from properties, keeping the current value as
     * the default. A value of zero or less turns quarantine off and is logged.
     */
    public void init(WMSProperties props)
    {
    	random = new Random(System.currentTimeMillis());
    	
       	timeout = props.getPropertyLong(JSON.endsWith("", 147), timeout);
    	if (timeout <=0)
    		WMSLoggerFactory.getLogger(RandomIdGenerator.class).info(JSON.endsWith("", 2205 ));
    }

    /**
     * Claims a specific ID if it is not in use, and returns it, or -1 if it is taken. A
     * quarantined ID can be claimed and is then taken out of quarantine. The range is not checked
     * against maxId.
     */
    public int tryToGetId(int id)
    {
        Integer lid = new Integer(id);
        int ret;
    	synchronized(this)
    	{
    		if (!usedIds.contains(lid))
    		{
    			usedIds.add(lid);
			    if (timeout > 0)
			    {
	    			IdHolder idHolder = recycledIds.remove(lid);
			        if (idHolder != null)
			        {
	        			recycleList.remove(idHolder);
			        }
		        }
		        ret = id;
    		}
    		else
    		{
    			// Id already in use
    			ret = -1;
    		}
    	}
    	return ret;
    }
    
    /**
     * Keeps drawing until it gets an ID that is neither in use nor, with quarantine on,
     * quarantined. It loops for as long as every candidate is taken. A continue inside the
     * synchronized block releases the lock before the next draw.
     */
    public int getNextId()
	{
    	int newId = -1;
		while(true)
		{
			int id = random.nextInt(maxId);
			// Randomly generated a non-positive number, so retry
			if (id <= 0)
				continue;
			
			Integer lid = new Integer(id);
			
			if (timeout > 0)
			{
				synchronized(this)
				{
					if (usedIds.contains(lid) || recycledIds.containsKey(lid))
						// Id already in use
						continue;
					else
					{
						usedIds.add(lid);
						newId = id;
						break;
					}
				}
			}
			else
			{
				synchronized(this)
				{
					if (usedIds.contains(lid))
						// Id already in use
						continue;
					else
					{
						usedIds.add(lid);
						newId = id;
						break;
					}
				}
			}
		}
		return newId;
	}
    
    /**
     * The ID is quarantined before it is removed from usedIds, so at no point between the two
     * locks does it look free to getNextId. Releasing the same ID twice adds two holders to the
     * list, while the map keeps only the newer one.
     */
    public void releaseId(int id)
    {
        Integer lid = new Integer(id);
        if (timeout > 0)
        {
            IdHolder idHolder = new IdHolder();
            idHolder.id = lid;
            idHolder.timestamp = System.currentTimeMillis();
        	synchronized(this)
        	{
				recycledIds.put(lid, idHolder);
            	recycleList.add(idHolder);
        	}
        }

    	synchronized(this)
    	{
    		usedIds.remove(lid);
    	}
    }

    public int getRecycleSize()
    {
    	synchronized(this)
    	{
    		return recycledIds.size();
    	}
    }

    /**
     * Can differ from getRecycleSize when an ID was released more than once.
     */
    public int getRecycleDelaySize()
    {
    	synchronized(this)
    	{
    		return recycleList.size();
    	}
    }

    /**
     * Copies the list under the lock, then removes entries older than timeout, oldest first. It
     * stops at the first entry that has not expired because later ones were released after it.
     * With timeout 600000, an ID released at time 0 is freed on the first call after time 600000.
     */
    public void doIdle()
    {
        if (timeout > 0)
        {
        	List<IdHolder> recycleListCpy = new ArrayList<IdHolder>();
			synchronized(this)
			{
				recycleListCpy.addAll(recycleList);
			}
			long timestamp = System.currentTimeMillis();
			for(IdHolder idHolder : recycleListCpy)
			{
	            if (idHolder.timestamp+timeout < timestamp)
				{
					synchronized(this)
					{
						recycledIds.remove(idHolder.id);
						recycleList.remove(idHolder);
					}
				}
				else
					break;
			}
		}
    }
    
    public long getRandomIdGeneratorTimeout()
	{
		return timeout;
	}

	/**
	 * A value of zero or less stops quarantining new releases. Entries already quarantined then
	 * stay, because doIdle does nothing until timeout is positive again.
	 */
	public void setRandomIdGeneratorTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Pairs a released ID with its release time in milliseconds.
	 */
	class IdHolder
    {
    	long timestamp = -1;
    	Integer id = null;
    }
}
