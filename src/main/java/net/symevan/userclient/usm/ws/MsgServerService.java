/*
 * Serves the client web-service calls for pulling messages, logging out and logging in.
 * loginReturn looks up the account and verifies the password, either through AutherUser when the
 * ESB config's ndssso is "true" or by comparing it with the stored password. It then asks
 * WSUtil.getSubServer for a sub-server and rejects a login coming from a second IP. On success it
 * records the IP and schedules a cluster-wide login sync. logout and the duplicate-login branches
 * both schedule WSUtil.synchronizationServerLogout and then drop the person from WSUtil's
 * per-server lists, while every login outcome is handed to saveLog2db.
 */
package net.symevan.userclient.usm.ws;

import com.opensymphony.xwork2.ActionContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.symevan.bpm.webservice.WSException;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.WSMsgFactory;
import net.symevan.common.util.TaskEngine;
import net.symevan.userclient.usm.plugins.nds.operator.AutherUser;
import net.symevan.userclient.usm.ws.server.ServerBean;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

import ws.symevan.net.ServerMsg;
import ws.symevan.net.util.MsgUtil;

/**
 * 客户端消息与登陆服务接口
 */
public class MsgServerService {

	/**
	 * 获取指定登陆人直接推送的消息
	 * @param userName
	 * @return
	 */
	public ServerMsg[] getPersonMsgList(String userName) {
		List<ServerMsg> serverMsgList = new ArrayList();
		DbPerson person = null;
		try {
			person = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByAccount(userName);
			// Every message read is set to READED and committed one at a time, but only those
			// still NORMAL go into the result; statuses NORMAL, READED, NORMAL yield two ServerMsg
			// entries while all three are rewritten.
			List<DbMsg> msgList = person.getAllFormPersonMsg(null);
			for (int i = 0; i < msgList.size(); i++) {
				DbMsg msg = msgList.get(i);
				if (msg.getStatus().equals("NORMAL"))
					serverMsgList.add(new MsgUtil(msg).getServerMsg());
				msg.setStatus("READED");
				msg.update();
				msg.commit(null);
			}
		} catch (PersonNotFoundException e) {
			// A lookup failure ends the loop early, and the messages collected and committed so
			// far are still returned, so an unknown account yields an empty array.
			e.printStackTrace();
		} catch (PersonMsgNotFoundException e) {
			e.printStackTrace();
		}
		ServerMsg[] msgs = new ServerMsg[serverMsgList.size()];
		for (int i = 0; i < serverMsgList.size(); i++) {
			msgs[i] = serverMsgList.get(i);
		}
		return msgs;
	}

	/**
	 * 退出
	 * @param username
	 */
	public void logout(String username) {
		DbPerson person = null;
		OrgManager orgManager = OrgManagerFactory.getOrgManager();
		try {
			person = (DbPerson) orgManager.getPersonByAccount(username);
			person.setIP(null);
			person.setStatus("unavailable");
			person.setClientType("clienttypeinnernet");
			// The person is re-read by ID after the first round of setters, and the same three
			// fields are set again on the re-read object below, before the logout is synchronized.
			person = (DbPerson) orgManager.getPersonByID(person.getID());
		} catch (PersonNotFoundException e) {
			e.printStackTrace();
		}
		// person is null here only when the account lookup failed; then nothing is synchronized or
		// cleared.
		if (person == null) {
			return;
		}
		person.setIP(null);
		person.setStatus("unavailable");
		person.setClientType("clienttypeinnernet");
		// 同步通知处理日志
		WSUtil.synchronizationServerLogout(person.getID(), person.getClientType());
		// 清空所在的服务器
		WSUtil.clearUser(person.getID());
	}

	/**
	 * 登陆后，重写输出结果
	 * String[0]为返回值
	 * String[1]为返回的错误信息或转向的地址
	 * @param username
	 * @param password
	 * @param IP
	 * @return
	 * @throws WSException
	 * @throws PersonNotFoundException 
	 * @throws PersonMsgNotFoundException 
	 */
	public String[] loginReturn(String username, String password, String IP) throws WSException, PersonNotFoundException,
			PersonMsgNotFoundException {
		// Failure replies use slots 0 and 1 of this three-slot array; the outer-net success path
		// replaces it with a four-slot one.
		String[] returnMsg = new String[3];
		DbPerson person = null;
		OrgManager orgManager = OrgManagerFactory.getOrgManager();
		try {
			person = (DbPerson) orgManager.getPersonByAccount(username);
		} catch (PersonNotFoundException e) {
			returnMsg[0] = "login";
			returnMsg[1] = "用户不存在";
			// person is still null at this point, so the log task receives no person.
			saveLog2db(person, "login", "用户不存在", IP);
			return returnMsg;
		}

		String ndssso = ServerBeanManager.getEsbBeanList().getNdssso();
		// Single sign-on verification runs only when the configured ndssso value is exactly
		// "true"; any other value, including null or empty, falls through to the stored-password
		// comparison.
		if (!(ndssso == null || "".equals(ndssso)) && "true".equals(ndssso)) {
			// 单点登陆验证 true使用单点登陆
			if (!AutherUser.autherUser(username, password)) {
				returnMsg[0] = "login";
				returnMsg[1] = "密码错误";
				saveLog2db(person, "login", "密码错误", IP);
				return returnMsg;
			}
			// 保存刷新后的人员信息
			person.setPassword(password);
		} else {
			// Compares the UTF-8 bytes with MessageDigest.isEqual, whose running time does not
			// depend on where the arrays first differ; a null on either side counts as a wrong
			// password.
			if (password == null || person.getPassword() == null || !MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), person.getPassword().getBytes(StandardCharsets.UTF_8))) {
				returnMsg[0] = "login";
				returnMsg[1] = "密码错误";
				saveLog2db(person, "login", "密码错误", IP);
				return returnMsg;
			}
		}
		// 保存人员ID在值栈中
		ActionContext context = ActionContext.getContext();
		context.getValueStack().setValue("personId", person.getID());
		ServerBean serverBean = WSUtil.getSubServer(person);
		// getSubServer returns null only when no configured server has status RUN, and this is
		// reported to the client as the connection limit being reached.
		if (serverBean == null) {
			returnMsg[0] = "login";
			returnMsg[1] = "系统已超过最大连接数请稍候重试！";
			person.setIP(null);
			saveLog2db(person, "login", "系统已超过最大连接数请稍候重试！", IP);
			return returnMsg;
		} else {

			// 登陆的外网
			if (serverBean.type.equals("OUTCLIENT")) {
				// A stored IP that differs from the caller's means the account is logged in
				// elsewhere. The stored IP is cleared, a logout sync is scheduled and the person
				// is removed from every server list, so a later attempt can pass this check.
				if (person.getIP() != null && !person.getIP().equals(IP)) {
					returnMsg[0] = "login";
					returnMsg[1] = "您已在其他机器登录请先退出再试";
					person.setIP(null);
					saveLog2db(person, "login", "用户重复登陆", IP);
					WSUtil.synchronizationServerLogout(person.getID(), person.getClientType());// 同步通知处理日志
					WSUtil.clearUser(person.getID());// 清空所在的服务器
					return returnMsg;
				}
				person.setClientType("clienttypeoutnet");
				// Outer-net reply: slot 0 is "success-false", slot 1 the sub-login URL carrying
				// personId, slot 2 the server base URL and slot 3 the client reload time from the
				// ESB config.
				returnMsg = new String[4];
				returnMsg[0] = "success-false";
				returnMsg[1] = serverBean.getUrl() + "/sublogin.action?personId=" + person.getID();
				returnMsg[2] = serverBean.getUrl();
				// 客户端页面刷新时间
				returnMsg[3] = ServerBeanManager.getEsbBeanList().getClientreloadtime();
				saveLog2db(person, "login", "通过外网登录成功", IP);
			} else {// 登陆的内网
				if (person.getIP() != null && !person.getIP().equals(IP)) {
					returnMsg[0] = "login";
					returnMsg[1] = "您已在其他机器登录请先退出再试";
					try {
						saveLog2db(person, "login", "用户重复登陆", IP);
						// sendMsgByPerson pushes only to inner-net clients; if it throws, the
						// catch clears the IP and the rejection continues the same way.
						WSUtil.sendMsgByPerson("login", "您已在其他机器登录", person); // 将信息推向客户端
					} catch (Exception e) {
						person.setIP(null);// 推送失败时清空该用户IP
					}
					person.setIP(null);

					// Beyond what the outer-net branch does, this branch also drops the cached
					// client proxy for the person and clears the current session.
					WSMsgFactory.getServiceClientMap().remove(person.getID());

					ActionContext.getContext().getSession().clear();
					WSUtil.synchronizationServerLogout(person.getID(), person.getClientType());// 通知其他机器该用户退出
																								// 同步通知处理日志
					WSUtil.clearUser(person.getID());// 清空所在的服务器
					return returnMsg;
				}
				returnMsg[0] = "success";
				returnMsg[1] = serverBean.getUrl() + "/sublogin.action?personId=" + person.getID();
				saveLog2db(person, "success", "通过内网网登录成功", IP);
			}
		}
		// 无问题进行处理
		person.setIP(IP);// 记录登陆IP
		// Only successful logins reach this point; the login sync is scheduled for the current
		// time, while logout syncs wait lazyTime in WSUtil.
		WSUtil.synchronizationServerLogin(person.getID(), person.getIP(), person.getClientType());// 同步通知处理日志
		return returnMsg;
	}

	/**
	 * 记录用户登陆时情况，如登陆成功失败情况
	 * @param person 登陆用户
	 * @param message 登陆信息
	 * @param body 备注
	 * @param IP 登陆IP
	 */
	public static synchronized void saveLog2db(Person person, String message, String body, String IP) {
		// The log row is written by a Save2DbControl task scheduled five seconds after the call;
		// the lock only covers creating and scheduling that task.
		Save2DbControl save2DbControl = new Save2DbControl(person, message, body, IP);
		TaskEngine.scheduleTask(save2DbControl, new Date(System.currentTimeMillis() + 5000L));
	}

	/**
	 * 延时发送信息
	 * @param message
	 * @param body
	 * @param IP
	 */
	public static synchronized void SendMsg(Person person, String message, String body, String IP) {
		// Only person is used, and message, body and IP are ignored; person must be a DbPerson or
		// the cast throws ClassCastException. The task is scheduled five seconds ahead.
		MsgSendControl msgSendControl = new MsgSendControl((DbPerson) person);
		TaskEngine.scheduleTask(msgSendControl, new Date(System.currentTimeMillis() + 5000L));
	}

}
