/*
 * Prints each configured server in configid order as "id:name:desc:maxconnection", using the
 * cached list from ServerBeanManager.
 */
package net.symevan.userclient.usm.ws.server;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Test {

	public static void main(String[] args) {
		new ServerBeanManager();
		// Goes through the cache.
		ServerBeanList configBean = ServerBeanManager.getEsbBeanList();
		
        Set set=configBean.getEsbBeanMap().entrySet();  
        
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {  
        	
            Map.Entry mapEntry = (Map.Entry)iterator.next();  
            // The values are ServerBean instances because ServerBeanManager fills this map with
            // one per configid. Fields that are null print as "null".
            ServerBean serverBean = (ServerBean) mapEntry.getValue();
            
            System.out.println(serverBean.getId()+":"+serverBean.getName()+":"+serverBean.getDesc()+":"+serverBean.getMaxconnection());
          
        }  
		
	}
}
