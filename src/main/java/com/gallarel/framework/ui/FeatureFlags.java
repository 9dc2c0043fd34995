package com.gallarel.framework.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.gallarel.util.ErrorReporter;

/**
 * A class that stores key/boolean pairs that control whether features are ON or OFF.
 */
public class FeatureFlags extends HashMap
{
	private static Logger logger = Logger.getLogger(FeatureFlags.class);
	private static FeatureFlags instance;
	
	/**
	 * Built on first call, and later calls return that same map. There is no locking.
	 */
	public static FeatureFlags getInstance()
	{
		if (instance == null)
		{
			instance = new FeatureFlags();
		}
		return instance;
	}
	
	private FeatureFlags()
	{
		// Create a properties table and load it 
		Properties props = new Properties();
		String path = "/com/gallarel/res/features.properties";
		InputStream input = this.getClass().getResourceAsStream(path);
		try
		{
			props.load(input);
		}
		catch (IOException e)
		{
			// After a read error, the map holds whatever was loaded, possibly nothing. Every
			// missing flag then reads as FALSE.
			ErrorReporter.showException(e);
		}
		
		// Fill this HashMap with the properties file; properties values
		// are converted to Boolean objects.
		for (Iterator iter = props.keySet().iterator(); iter.hasNext();)
		{
			String key = (String) iter.next();
			// parseBoolean yields true only for "true" in any case. "yes", "1" or an empty value
			// all become false.
			boolean value = Boolean.parseBoolean(props.getProperty(key));
			this.put(key, value);
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("Loaded features: " + this);
		}
	}
	
	/**
	 * Override the get method so that missing entries always return 
	 * Boolean(FALSE).
	 */
	@Override
	public final Boolean get(Object key)
	{		
		// A missing key returns Boolean.FALSE, never null, so callers can unbox without a check.
		if (this.containsKey(key))
		{
			return (Boolean) super.get(key);
		}
		else
		{
			return Boolean.FALSE;
		}
	}
	
}
