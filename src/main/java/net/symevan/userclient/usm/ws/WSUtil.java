/*
 * Keeps the cluster state for client logins: allIpMap maps each sub-server ID to the person IDs
 * placed on it, and serviceMap caches one web-service client per server ID. getSubServer ranks RUN
 * servers by how many people they hold and places the person. clearUser and getServerIdByPersonId
 * scan the same map. The synchronization methods schedule login, logout and password-update tasks
 * on TaskEngine. The class also pushes login replies to clients through MsgWebService proxies and
 * evaluates value-stack expressions.
 */
package net.symevan.userclient.usm.ws;

import com.opensymphony.xwork2.ActionContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.symevan.bpm.client.BPMSessionFactory;
import net.symevan.bpm.webservice.WSException;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.JDSWebServiceClient;
import net.symevan.common.org.service.WSMsgFactory;
import net.symevan.common.util.TaskEngine;
import net.symevan.userclient.usm.ws.server.ServerBean;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

import org.apache.struts2.ServletActionContext;

import ws.symevan.net.MsgWebService;
import ws.symevan.net.MsgWebServiceProxy;

public class WSUtil {

    // 保存用户登录服务ID：服务ID -> 该服务上登录的人员ID列表
    // 退出后则应该清空该用户所在的服务
    private static Map<String, List<String>> allIpMap = new LinkedHashMap<String, List<String>>();

    /**
     * Wrapped with Collections.synchronizedMap, so each single get, put or containsKey call is
     * locked on its own.
     */
    private static Map<String, JDSWebServiceClient> serviceMap = Collections.synchronizedMap(new LinkedHashMap<String, JDSWebServiceClient>());

    /**
     * Delay in milliseconds applied to the logout and password-update sync tasks; the login sync
     * is scheduled with no delay.
     */
    private static final int lazyTime = 2000;

    protected static Log log = LogFactory.getLog("org", WSUtil.class);

    /**
     * 登陆时将集群服务的登录好的同步到个服务器
     * @param personId 需要通知Person ID
     * @param IP 登陆IP
     * @param clientType
     */
    public static synchronized void synchronizationServerLogin(String personId, String IP, String clientType) {
        LoginControl loginControl = new LoginControl(personId, IP, clientType);
        TaskEngine.scheduleTask(loginControl, new Date(System.currentTimeMillis()));
    }

    /**
     * 退出后同步所以退出的用户
     * @param personId
     * @param clientType
     */
    public synchronized static void synchronizationServerLogout(String personId, String clientType) {
        LogoutControl logoutControl = new LogoutControl(personId, clientType);
        TaskEngine.scheduleTask(logoutControl, new Date(System.currentTimeMillis()+lazyTime));
    }
    
    /**
     * 更新密码同时同步通知各个服务器
     * @param personId
     * @param password
     */
    public synchronized static void synchronizationServerUpdatePassword(String personId,String password) {
        UpdatePasswordControl updatePasswordControl = new UpdatePasswordControl(personId, password);
        TaskEngine.scheduleTask(updatePasswordControl, new Date(System.currentTimeMillis() + lazyTime));
    }

    /**
     * 从状态正常服务中找到负载最小的服务
     * @return
     */
    public static synchronized ServerBean getSubServer(DbPerson person) {
        // Walks the RUN servers in the order given by getServerBeanListOrderByPersonCount,
        // creating an empty person list for any server not yet in allIpMap. The first server whose
        // defPersonIds include the person and whose minconnection exceeds its current list size
        // takes the person; for example, minconnection "5" with 3 people listed accepts a fourth.
        ServerBean serverBean = null;
        List<ServerBean> serverBeanList = getServerBeanListOrderByPersonCount();
        if (serverBeanList.isEmpty()) return null;
        serverBean = serverBeanList.get(0);
        for (int i = 0; i < serverBeanList.size(); i++) {
            serverBean = serverBeanList.get(i);
            serverBean.getUserexpression();

                // 先判断该服务是否存在
                List<String> iplist;
                if (allIpMap.containsKey(serverBean.getId())) {
                    iplist = allIpMap.get(serverBean.getId());
                } else {
                    iplist = new ArrayList<String>();
                    allIpMap.put(serverBean.getId(), iplist);
                }
                Integer size = allIpMap.get(serverBean.getId()).size();

                // minconnection is parsed from a string on every pass, and the person is added
                // only if not already listed.
                if (serverBean.getDefPersonIds().contains(person.getID()) && Integer.valueOf(serverBean.getMinconnection()) > size) {
                    if (!iplist.contains(person.getID())) {
                        iplist.add(person.getID());
                        allIpMap.put(serverBean.getId(), iplist);
                    }
                        return serverBean;
                }

        }
        System.out.println(person.getID() + person.getName() + person.getRoleList() + (person.getOrgs().length == 0 || person.getOrgs()[0].getParent() == null ? "" : person.getOrgs()[0].getParent().getName()));
        // With no such match, serverBean is the last server in the sorted list, and the person is
        // added to it unless already present.
        if (!allIpMap.get(serverBean.getId()).contains(person.getID())) {
            allIpMap.get(serverBean.getId()).add(person.getID());
        }
        return serverBean;
    }

    public static void sendMsgByCurrIP(String success, String msg) throws WSException {
        HttpServletRequest request = ServletActionContext.getRequest();
        // The proxy targets the IP of the current HTTP request, so this needs a Struts request;
        // any push failure is rethrown as a WSException naming that IP.
        MsgWebServiceProxy client = new MsgWebServiceProxy(BPMSessionFactory.getIpAddr(request));
        MsgWebService service = client.getMsgWebService();
        try {
            service.loginReturn(success, msg);
        } catch (Exception e) {
            throw new WSException("IP=[" + BPMSessionFactory.getIpAddr(request) + "]非法登录");
        }
    }

    public static void sendMsgByPerson(String success, String msg, DbPerson person) throws WSException, PersonNotFoundException,
            PersonMsgNotFoundException {
        // Only inner-net clients are pushed to; any other client type returns without sending or
        // throwing.
        if (person.getClientType().equals("clienttypeinnernet")) {
            ;
        } else {
            return;
        }
        MsgWebServiceProxy client = WSMsgFactory.getClientByPersonId(person.getID());
        MsgWebService service = client.getMsgWebService();
        try {
            service.loginReturn(success, msg);
        } catch (Exception e) {
            // 后台任务（如停机处理）中没有当前请求，取该用户的IP
            HttpServletRequest request = ServletActionContext.getRequest();
            // Outside a request, as in ShowDownServerControl, the person's stored IP goes into the
            // message; it is read before setIP(null) clears it.
            String ip = request == null ? person.getIP() : BPMSessionFactory.getIpAddr(request);
            person.setIP(null);
            person.setStatus("unavailable");
            throw new WSException("IP=[" + ip + "]非法登录");
        }
    }

    public static Map<String, List<String>> getAllIpMap() {
        // Returns the live map, not a copy; ShowDownServerControl empties its lists under the
        // WSUtil.class lock.
        return allIpMap;
    }

    /**
     * 获取所有服务配置
     * 
     * @return
     */
    public static Map<String, ServerBean> getServerMap() {
        return ServerBeanManager.getEsbBeanList().getEsbBeanMap();
    }

    /**
     * 返回运行中的服务，按连接人数排序
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List<ServerBean> getServerBeanListOrderByPersonCount() {
        List<ServerBean> serverBeanList = new ArrayList<ServerBean>();
        // Keys are taken from a copy of the server map, but each bean is read again from the live
        // map.
        Map<String, ServerBean> map = new LinkedHashMap<String, ServerBean>();
        map.putAll(getServerMap());
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            ServerBean serverBean = getServerMap().get(key);
            if (serverBean.getStatus().equals("RUN"))
                serverBeanList.add(serverBean);
        }
        // Sorts servers holding more people first, and a server with no entry in allIpMap sorts
        // after any that has one; for list sizes 2 and 5, the 5-person server comes first.
        // Collections.sort is stable, so ties keep configuration order.
        Collections.sort(serverBeanList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                ServerBean server1 = (ServerBean) o1;
                ServerBean server2 = (ServerBean) o2;
                if (!WSUtil.allIpMap.containsKey(server1.getId())) {
                    return WSUtil.allIpMap.containsKey(server2.getId()) ? 1 : 0;
                }
                if (!WSUtil.allIpMap.containsKey(server2.getId())) {
                    return -1;
                }
                if (WSUtil.allIpMap.get(server1.getId()).size() > WSUtil.allIpMap.get(server2.getId()).size()) {
                    return -1;
                } else if (WSUtil.allIpMap.get(server1.getId()).size() < WSUtil.allIpMap.get(server2.getId()).size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return serverBeanList;

    }

    /**
     * A null or empty expression passes. Otherwise it is evaluated on the current value stack as a
     * boolean: an exception gives false, and a non-Boolean result, including null, gives true.
     */
    public static boolean experssPar(String expressStr) {
        ActionContext context = ActionContext.getContext();
        Object result = true;
        if (expressStr == null || expressStr.equals(""))
            return true;
        try {
            result = context.getValueStack().findValue(expressStr, boolean.class);
        } catch (Exception e) {//解析发生异常则返回false
            log.warn("Route Condition parser error : ");
            return false;
        }
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        return true;
    }

    /**
     * 获取本机IP
     * @return
     */
    public static String getLocalIp() {
        String localIp = null;
        try {
            // localIp stays null when the local host cannot be resolved.
            localIp = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return localIp;
    }

    /**
     * 清空用户所在的服务终端
     * @param personID
     */
    public static synchronized void clearUser(String personID) {
        Map<String, List<String>> allIpMap = WSUtil.getAllIpMap();
        // Removes the person from every server list, not only the first match; lists left empty
        // stay in the map.
        for (Iterator iterator = allIpMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            List<String> personList = allIpMap.get(key);
            // 清空所有以前服务里的登陆人员
            if (personList.contains(personID))
                personList.remove(personID);
        }
    }

    /**
     * 根据用户返回所在的服务ID
     * @param personID
     * @return
     */
    public static synchronized String getServerIdByPersonId(String personID) {
        Map<String, List<String>> allIpMap = WSUtil.getAllIpMap();
        for (Iterator iterator = allIpMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            List<String> personList = allIpMap.get(key);
            // Returns the first server, in allIpMap insertion order, whose list contains the
            // person, or null if none does.
            if (personList.contains(personID)) return key;
        }
        return null;
    }

    public static Map<String, JDSWebServiceClient> getServiceMap() {
        return serviceMap;
    }

    public static void setServiceMap(Map<String, JDSWebServiceClient> serviceMap) {
        // Replaces the whole cache, and the given map is used as is, without the synchronized
        // wrapper.
        WSUtil.serviceMap = serviceMap;
    }

}
