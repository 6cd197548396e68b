/*
 * Pushes a password change to every configured server by calling the remote updatePassword method
 * with personId and password. Web-service clients are cached per server ID in WSUtil's service map
 * and reused across runs. A call that times out marks a running server STOP and schedules a
 * ShowDownServerControl one second later, while other remote errors are only printed.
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

public class UpdatePasswordControl implements Runnable {
    protected static Log log = LogFactory.getLog("org", UpdatePasswordControl.class);

    private String personId;
    private String password;

    public UpdatePasswordControl(String personId,String password) {
        this.personId = personId;
        this.password = password;
    }

    public void run() {
        Map<String, ServerBean> serverMap = WSUtil.getServerMap();
        Iterator<String> it = serverMap.keySet().iterator();
        WSUtil.getLocalIp();
        while (it.hasNext()) {
            String key = it.next();
            ServerBean serverBean = serverMap.get(key);
            String address = serverBean.getUrl();
            String serverId = serverBean.getId();
            JDSWebServiceClient service;
            // containsKey and put are separate calls on the synchronized map, each locked on its
            // own.
            if (!WSUtil.getServiceMap().containsKey(serverId)) {
                service = new JDSWebServiceClient(address);
                WSUtil.getServiceMap().put(serverId, service);
            } else {
                service = WSUtil.getServiceMap().get(serverId);
            }

            // 获得服务器IP
            address = address.split(":")[1].substring(2, address.split(":")[1].length());

            try {
                String[] arr = new String[2];
                arr[0]=personId;
                arr[1]=password;
                // The timeout is a config string parsed to Integer; a non-numeric value throws
                // NumberFormatException, which is not caught here.
                service.invokeMethod("updatePassword", arr, Integer.valueOf(serverBean.getTimeout()));
            } catch (RemoteException e) {
                if (e.detail instanceof SocketTimeoutException) {
                    // 远程调用超时，则标识该服务已经停机
                    if (serverBean.getStatus().equals("RUN")) {
                        serverBean.setStatus("STOP");
                        ShowDownServerControl showDownServerControl = new ShowDownServerControl(serverBean);
                        TaskEngine.scheduleTask(showDownServerControl, new Date(System.currentTimeMillis() + 1000));
                        log.error("server err the serverIP[" + address + "] is showdown!!!!");
                    }
                } else {
                    e.printStackTrace();
                }
            }
        }

    }
}
