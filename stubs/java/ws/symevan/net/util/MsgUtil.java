/* Stand-in for the desktop program's message helper (a host program, not rebuilt here): turns a DbMsg into a ServerMsg. */
package ws.symevan.net.util;

import net.symevan.common.org.impl.database.DbMsg;

import ws.symevan.net.ServerMsg;

public class MsgUtil {

	private final ServerMsg serverMsg = new ServerMsg();

	public MsgUtil(DbMsg msg) {
		serverMsg.setId(msg.getID());
		// a DbMsg's send is the person it goes to, its form the person it comes from
		serverMsg.setFrom(msg.getForm());
		serverMsg.setTo(msg.getSend());
		serverMsg.setTitle(msg.getTitle());
		serverMsg.setBody(msg.getBody());
		serverMsg.setType(msg.getType());
		serverMsg.setStatus(msg.getStatus());
		serverMsg.setSendTime(msg.getSendTime());
		serverMsg.setEvent(msg.getEvent());
		serverMsg.setActivityInstId(msg.getActivityInstId());
		serverMsg.setProcessInstId(msg.getProcessInstId());
	}

	public ServerMsg getServerMsg() {
		return serverMsg;
	}
}
