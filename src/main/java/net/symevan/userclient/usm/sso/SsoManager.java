/*
 * Keeps in-process sign-on records in a two-level map, from server id to user id to SsoUserBean.
 * Every method is static synchronized, so all of them share the class lock. SsoAction reads
 * records with checkUser and writes them with putServer, SsoRegiterAction evicts one after
 * credentials change, and reload discards everything.
 */
package net.symevan.userclient.usm.sso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

public class SsoManager {
	protected static Log log = LogFactory.getLog("org", SsoManager.class);
	
	/**
	 * Values are raw Maps. putServer only stores SsoUserBean in them, and checkUser casts to that
	 * type.
	 */
	public static Map<String ,Map> ssoServer =new HashMap<String, Map>();
	
	public static synchronized SsoUserBean checkUser(String serverId,String userId)
	{	
		if(ssoServer!=null&&ssoServer.size()!=0)
		{
			if(ssoServer.containsKey(serverId)&&ssoServer.get(serverId).containsKey(userId))
			{
				return (SsoUserBean)(ssoServer.get(serverId).get(userId));
		    }else
			{
		      return null;
		    }
		}else
		{
			return null;
		}
	}
	
	public static synchronized void putServer(String serverId,String userId,SsoUserBean sub)
	{
	    // Creates the inner map on first use, so the get that follows never returns null.
	    checkServer(serverId);
	    ssoServer.get(serverId).put(userId, sub);
	}
	
	public static synchronized void checkServer(String serverId)
	{
		if(!ssoServer.containsKey(serverId))
		{
			ssoServer.put(serverId, new HashMap<String , SsoUserBean>());
		}
	}
	
	public static synchronized void reload()
	{
		ssoServer = new HashMap<String, Map>();
	}	

	/**
	 * Removes the person under every server. Only the inner maps are changed during the loop, and
	 * the outer map being iterated is left alone.
	 */
	public static synchronized void removePerson(String personId)
	{
		if(ssoServer!=null&&ssoServer.size()>0)
		{
			Iterator iter = ssoServer.entrySet().iterator();
			while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String serverId=(String)entry.getKey();		    
		    ssoServer.get(serverId).remove(personId);
		   }		    
		}
	}	
	
	public static synchronized void removePersonByServer(String serverId,String personId)
	{
		if(ssoServer!=null&&ssoServer.size()>0)
		{
			if(ssoServer.get(serverId)!=null)
				ssoServer.get(serverId).remove(personId);
		}
	}
}
