/*
 * Keeps one process-wide table from person id to URL, with static synchronized methods that store,
 * read, remove or clear entries, so all callers share the same map under one lock.
 */
package net.symevan.userclient.usm.sso;

import java.util.HashMap;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

public class TodoSsoManager {
	protected static Log log = LogFactory.getLog("org", TodoSsoManager.class);
	public static Map<String ,String> todoSSO =new HashMap<String, String>();
	
	public static synchronized void puturl(String personId,String url)
	{
		// Recreates the map if the public field was set to null, so puturl still stores the entry.
		if(todoSSO==null)
		{
			todoSSO =new HashMap<String, String>();
		}
	    todoSSO.put(personId,url);
	}
	
	public static synchronized String geturl(String personId)
	{
		if(todoSSO!=null)
		{
			return todoSSO.get(personId);
		}else
		{
			return null;
		}
	}
	
	public static synchronized void removeurl(String personId)
	{
		if(todoSSO!=null)
		{
			todoSSO.remove(personId);
		}
	}
	
	public static synchronized void reload()
	{
		// Swaps in an empty map, dropping every stored URL at once.
		todoSSO = new HashMap<String, String>();
	}	
}
