/*
 * Broadcasts one person's login to every server in WSUtil's server map, reusing or creating the
 * per-server client in WSUtil's service map. A socket timeout on a server in RUN state marks it
 * STOP at once, with no retry count, and schedules ShowDownServerControl one second later. Other
 * remote failures are printed, and the loop always goes on to the next server.
 */
package net.symevan.userclient.usm.ws;

import java.net.SocketTimeoutException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.service.JDSWebServiceClient;
import net.symevan.common.util.TaskEngine;
import net.symevan.userclient.usm.ws.server.ServerBean;

/**
 * 用户登录线程
 * 
 */
public class LoginControl implements Runnable {
	protected static Log log = LogFactory.getLog("org", LoginControl.class);
	private String personId;
	private String IP;
	private String clientType;
	
	public LoginControl(String personId, String IP, String clientType){
		this.personId = personId;
		this.IP = IP;
		this.clientType = clientType;
	}
	
	public void run() {
		Map serverMap = WSUtil.getServerMap();
		Iterator it = serverMap.keySet().iterator();
		WSUtil.getLocalIp();
		while(it.hasNext()) {
			String key = (String) it.next();
			ServerBean serverBean = (ServerBean) serverMap.get(key);
			String address = serverBean.getUrl();
			JDSWebServiceClient service;
			String serverId = serverBean.getId();
			if(!WSUtil.getServiceMap().containsKey(serverId)) {
				service = new JDSWebServiceClient(address);
				WSUtil.getServiceMap().put(serverId, service);
			}else {
				service = WSUtil.getServiceMap().get(serverId);
			}
			
			String serverIP = address.split(":")[1].substring(2, address.split(":")[1].length());
			try {
				// Arguments are sent in the order person id, IP, client type, which the remote
				// login method must accept.
				service.invokeMethod("login", new String[]{this.personId, this.IP, this.clientType}, serverBean.getTimeout());
			}catch (RemoteException e) {
				if(e.detail instanceof SocketTimeoutException){
					// A server already in STOP state is not rescheduled, so repeated timeouts do
					// not pile up shutdown tasks.
					if(serverBean.getStatus().equals("RUN")){
						serverBean.setStatus("STOP");
						ShowDownServerControl showDownServerControl = new ShowDownServerControl(serverBean);
						TaskEngine.scheduleTask(showDownServerControl, new Date(System.currentTimeMillis() + 1000));
						log.error("server err the serverIP[" + serverIP + "] is showdown!!!!");
					}
				}else{
					e.printStackTrace();
				}

			} 
		}
	}
}
