/*
 * Handles a sub-server found to be down. It marks the server STOP, then, for each person listed
 * under it in WSUtil's server map, pushes a reconnect message, clears the IP, sets the status to
 * unavailable and schedules a logout sync. A failure for one person is printed and the loop moves
 * on to the next.
 */
package net.symevan.userclient.usm.ws;

import java.util.List;

import net.symevan.bpm.webservice.WSException;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.userclient.usm.ws.server.ServerBean;

/**
 * 处理当有服务出现问题
 */
public class ShowDownServerControl implements Runnable {

    // 出问题的服务
    private ServerBean serverBean;

    public ShowDownServerControl(ServerBean serverBean) {
        this.serverBean = serverBean;
    }

    public void run() {
        // STOP keeps getServerBeanListOrderByPersonCount from offering this server to new logins.
        serverBean.setStatus("STOP");
        List<String> personIDList = WSUtil.getAllIpMap().get(serverBean.getId());
        if (personIDList == null) {
            return;
        }
        for (int i = 0; i < personIDList.size(); i++) {
            String personId = personIDList.get(i);
            DbPerson person = null;
            try {
                OrgManager orgManager = OrgManagerFactory.getOrgManager();
                person = (DbPerson) orgManager.getPersonByID(personId);
                WSUtil.sendMsgByPerson("login", "网络连接中断请重新登陆！！！", person); // 将信息推向客户端
                person.setIP(null);
                person.setStatus("unavailable");
                WSUtil.synchronizationServerLogout(personId,person.getClientType());
            } catch (WSException e1) {
                e1.printStackTrace();
            } catch (PersonNotFoundException e) {
                e.printStackTrace();
            } catch (PersonMsgNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Locks WSUtil.class, the same monitor WSUtil's static synchronized methods use, so the
        // list is not emptied while getSubServer or clearUser works on it; the emptied list stays
        // in the map.
        synchronized (WSUtil.class) {
            personIDList.clear();
        }
    }
}
