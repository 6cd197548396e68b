/*
 * Polls every server in RUN or STOP state with a remote "check" call. It uses one client per
 * server id, cached in WSUtil's service map and shared with the login and logout broadcasts. A
 * "RUN" reply sets a stopped server back to RUN and clears its timeout counter. Socket timeouts on
 * a running server are counted, and the sixth one in a row marks it STOP and schedules
 * ShowDownServerControl.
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
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

/**
 * 服务监控类
 * 
 */
public class CheckServerControl implements Runnable {
	
	protected static Log log = LogFactory.getLog("org", CheckServerControl.class);

	public CheckServerControl(){
		
	}
	
	public void run() {
		Map<String, ServerBean> serverMap = ServerBeanManager.getEsbBeanList().getEsbBeanMap();
		Iterator<String> it = serverMap.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			ServerBean serverBean = serverMap.get(key);
			// 停止的服务也要检查，恢复后重新设置为RUN
			if(!serverBean.getStatus().equals("RUN") && !serverBean.getStatus().equals("STOP")){
				continue;
			}
			String address = serverBean.getUrl();
			JDSWebServiceClient service;
			String serverId = serverBean.getId();
			
			// A client is built only the first time a server id is seen and is reused afterwards,
			// so later URL changes on the bean do not reach an existing entry.
			if(!WSUtil.getServiceMap().containsKey(serverId)) {
				service = new JDSWebServiceClient(address);
				WSUtil.getServiceMap().put(serverId, service);
			}else {
				service = WSUtil.getServiceMap().get(serverId);
			}
			try {
				String st = (String)service.invokeMethod("check", null, serverBean.getTimeout());
				// 服务返回RUN时，将服务状态设置为RUN
				if(st.equals("RUN") && !serverMap.get(key).getStatus().equals("RUN")){
					serverMap.get(key).setStatus(st);
				}
				if(!serverMap.containsKey(key)){
					serverMap.put(key, serverBean);
				}
				
				// Any successful reply resets the counter, so only unbroken runs of timeouts can
				// reach the threshold.
				serverBean.resetCheckTimes();
			}catch (RemoteException e) {
				
				// Only a socket timeout counts as the server being down; other remote failures are
				// printed and leave status and counter unchanged.
				if(e.detail instanceof SocketTimeoutException){
					if(serverBean.getStatus().equals("RUN")){
						serverBean.addCheckTimes();
						// The count must exceed 5. After five timeouts it is 5 and the server
						// stays RUN; the sixth makes it 6 and triggers the stop.
						if(serverBean.getCheckTimes() > 5){
							serverBean.setStatus("STOP");
							ShowDownServerControl showDownServerControl = new ShowDownServerControl(serverBean);
							TaskEngine.scheduleTask(showDownServerControl, new Date(System.currentTimeMillis() + 1000));
							log.error("server err the serverIP[" + address + "] is showdown!!!!");
							// The counter is cleared so a server that later returns to RUN starts
							// again from zero.
							serverBean.resetCheckTimes();
						}
					}
				}else{
					e.printStackTrace();
				}

			} 
		}
	}

	
}
