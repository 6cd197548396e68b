/*
 * Action class whose public fields and setters receive request parameters and whose methods return
 * SUCCESS or ERROR as result names. Most methods read the shared server map from WSUtil and the
 * per-server person lists from WSUtil.getAllIpMap(). They assemble the response by hand into the
 * json field as JavaScript-style literals with single quotes. Other methods act on one person,
 * chosen by personId, through the org manager, the message factory or JDSServer.
 */
package net.symevan.userclient.usm.ws;

import com.opensymphony.xwork2.Action;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.symevan.common.cache.Cache;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.WSMsgFactory;
import net.symevan.userclient.usm.ws.server.ServerBean;

public class IndexManager implements Action {
	/**
	 * Pre-created so bound "bean.*" parameters have an object to fill before updateComputer or
	 * insertComputer hand it to XMLTools.
	 */
	public ServerBean bean = new ServerBean();
	public String json;
	public String serverid;
	public String ip;
	public String personId;
	public String body;

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String execute() throws Exception {
		return null;
	}

	public String indexmanager() {
		return SUCCESS;
	}

	/**
	 * Uses the bound bean as the record to change, so its fields must already be populated by the
	 * request.
	 */
	public String updateComputer() {
		XMLTools xmlt = new XMLTools();
		xmlt.xmlUpdateDemo(bean);
		return SUCCESS;
	}

	public String insertComputer() {
		XMLTools xmlt = new XMLTools();
		xmlt.xmlWriteDemoByDocument(bean);
		return SUCCESS;
	}

	public String managerLogout() throws Exception {
		DbPerson person = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId);
		MsgServerService mss = new MsgServerService();
		mss.logout(person.getAccount());
		return SUCCESS;
	}

	/**
	 * Logout must run first: it clears the IP, marks the person unavailable and drops their cached
	 * clients. Login then sets them available with the new IP; in the reverse order the person
	 * would end up logged out.
	 */
	public String changeIp() throws Exception {
		JDSServer server = new JDSServer();
		server.logout(personId, "system");
		server.login(personId, ip, "system");
		return SUCCESS;
	}

	/**
	 * The target person is looked up first, so an unknown personId fails before any message is
	 * built. Sender and form are both that same person's id.
	 */
	public String managerSendMessage() throws Exception {
		DbPerson person = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId);
		DbMsg msg = new DbMsg("org");
		msg.setID(UUID.randomUUID().toString());
		msg.setSend(person.getID());
		msg.setForm(personId);
		msg.setTitle("及时消息");
		msg.setSendTime(new Date());
		msg.setBody(body);
		msg.setType("SYSTEM");
		WSMsgFactory.sendMsgByPersonId(msg, personId, null);
		return SUCCESS;
	}

	/**
	 * Builds one leaf node per server, with the start icon only for status RUN and the stop icon
	 * for any other status. An empty server map yields "[]".
	 */
	public String indexmanagertree() {
		Map serverMap = WSUtil.getServerMap();
		Iterator it = serverMap.keySet().iterator();
		String servers = "";
		json = "[";
		while (it.hasNext()) {
			String key = (String) it.next();
			ServerBean serverBean = (ServerBean) serverMap.get(key);
			if (serverBean.getStatus().equals("RUN")) {
				servers = servers + "{" + "'id':'" + serverBean.getId() + "'," + "'text':" + "'"
						+ serverBean.getName() + "'," + "'icon':'img/start.png'," + "'leaf':true},";
			} else {
				servers = servers + "{" + "'id':'" + serverBean.getId() + "'," + "'text':" + "'"
						+ serverBean.getName() + "'," + "'icon':'img/stop.png'," + "'leaf':true},";
			}
		}
		// Each entry ends with a comma, so the last one is trimmed; the check avoids cutting the
		// opening bracket's neighbour when there are no entries.
		if (!"".equals(servers)) {
			servers = servers.substring(0, servers.length() - 1);
		}
		json += servers;
		json += "]";
		return SUCCESS;
	}

	/**
	 * Returns ERROR without touching json when the server id has no person list. totalCount is the
	 * list size, taken before any lookup.
	 */
	public String indexmanagergrid() throws Exception {

		List<String> personIDList = WSUtil.getAllIpMap().get(this.serverid);
		if (personIDList == null) {
			return ERROR;
		}
		String persons = "";
		json = "{" + "totalCount:" + personIDList.size() + "," + "data:[";
		DbPerson person = null;
		for (int i = 0; i < personIDList.size(); i++) {
			String personId = personIDList.get(i);

			OrgManager manager = OrgManagerFactory.getOrgManager();
			person = (DbPerson) manager.getPersonByID(personId);

			// Each person must belong to at least one org, since the first entry of the org list
			// supplies the 'org' column.
			persons = persons + "{" + "'id':'" + person.getID() + "'," + "'name':'" + person.getName() + "',"
					+ "'org':'" + person.getOrgList().get(0).getName() + "'," + "'ip':'" + person.getIP() + "'},";
		}
		if (!"".equals(persons)) {
			persons = persons.substring(0, persons.length() - 1);
		}
		json += persons;
		json += "]}";

		return SUCCESS;
	}

	/**
	 * Builds a single group holding one entry per server. The description shows the URL, a RUN or
	 * stopped label, the max connection count and the number of people in the server's list, which
	 * is 0 when there is no list.
	 */
	public String indexmanagerstate() {
		Map serverMap = WSUtil.getServerMap();
		Iterator it = serverMap.keySet().iterator();
		String servers = "";
		json = "[";
		json += "{title: " + "'网络服务器'," + "  samples: [";
		while (it.hasNext()) {
			String str = "";
			String key = (String) it.next();
			ServerBean serverBean = (ServerBean) serverMap.get(key);
			int count = 0;
			List<String> personIDList = WSUtil.getAllIpMap().get(serverBean.getId());
			if (personIDList != null) {
				count = personIDList.size();
			}
			if (serverBean.getStatus().equals("RUN")) {
				str = "URL:" + serverBean.getUrl() + "<br><font color=greed>服务器状态：启动中</font>" + "服务器最多用户:"
						+ serverBean.getMaxconnection() + "<br>当前用户数：" + count;
			} else {
				str = "URL:" + serverBean.getUrl() + "<br><font color=red>服务器状态：停止中</font>" + "服务器最多用户:"
						+ serverBean.getMaxconnection() + "<br>当前用户数：" + count;
			}
			// Side effect: the generated description is stored on the shared bean, so later
			// readers of the server map see the last text built here.
			serverBean.setDesc(str);
			servers += "{'id':'" + serverBean.getId() + "','text':'" + serverBean.getName() + "','url': '"
					+ serverBean.getId() + "','icon':" + "'img/app.png'," + "'desc':'" + str + "'},";
		}
		// 去掉结尾多余的逗号
		if (!"".equals(servers)) {
			servers = servers.substring(0, servers.length() - 1);
		}
		json += servers;
		json += "]}]";

		return SUCCESS;
	}

	// 显示全部应用模块
	public String indexmanagerallmodule() {
		Cache moduleCache = OrgManagerFactory.getOrgManager().getCacheManager().getModuleCache();
		String modules = "";
		json = "[";
		json += "{title: " + "'应用模块'," + "  samples: [";
		Iterator it = moduleCache.keySet().iterator();
		while (it.hasNext()) {
			Module module = (Module) moduleCache.get(it.next());
			modules = modules + "{" + "'id':'" + module.getID() + "'," + "'text':" + "'" + module.getName() + "',"
					+ "'icon':'img/app.png'," + "'desc':''},";
		}
		if (!"".equals(modules)) {
			modules = modules.substring(0, modules.length() - 1);
		}
		json += modules;
		json += "]}]";
		return SUCCESS;
	}

	// 列出服务器，地址含用户IP的服务器标记为选中
	public String indexmanagerPersonByComputer() throws PersonNotFoundException {
		// A person lookup failure propagates as PersonNotFoundException before any json is built.
		DbPerson person = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId);
		Map serverMap = WSUtil.getServerMap();
		Iterator it = serverMap.keySet().iterator();
		json = "[";
		String servers = "";
		while (it.hasNext()) {
			String key = (String) it.next();
			ServerBean serverBean = (ServerBean) serverMap.get(key);
			int index = person.getIP() == null ? -1 : serverBean.getUrl().indexOf(person.getIP());
			if (index != -1) {
				servers = servers + "{" + "id:" + "'" + serverBean.getUrl() + "'," + "text: " + "'"
						+ serverBean.getName() + "'," + "checked: " + "true," + "group: 'theme'," + "checkHandler: "
						+ "onItemCheck},";
			} else {
				servers = servers + "{" + "id:" + "'" + serverBean.getUrl() + "'," + "text: " + "'"
						+ serverBean.getName() + "'," + "checked: " + "false," + "group: 'theme'," + "checkHandler: "
						+ "onItemCheck},";
			}
		}
		// 去掉结尾多余的逗号
		if (!"".equals(servers)) {
			servers = servers.substring(0, servers.length() - 1);
		}
		json += servers;
		json += "]";

		return SUCCESS;
	}

	public String indexmanagerallcomputer() {
		return null;
	}

	// 通过ID查询服务器
	public ServerBean serverbeanlistById(String nodeid) {

		Map serverMap = WSUtil.getServerMap();
		Iterator it = serverMap.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			ServerBean serverBean = (ServerBean) serverMap.get(key);
			if (serverBean.getId().equals(nodeid)) {
				return serverBean;
			}
		}
		return null;
	}

	public ServerBean getBean() {
		return bean;
	}

	public void setBean(ServerBean bean) {
		this.bean = bean;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
