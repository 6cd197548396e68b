/*
 * Relays file-transfer handshakes between the current person and toPersonId. showReceiveDio and
 * showSendDio push dialogs straight to the current person's client through WSMsgFactory.
 * beforeSend, beforeRec and updatePro each create a message in the person's message group for
 * toPersonId, fill in body text or a JavaScript event call or both, then update and commit the
 * group. Every entry point calls init first, so person and personId are loaded before use.
 */
package net.symevan.userclient.usm.jame.action;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.UUID;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonMsgGroup;
import net.symevan.common.org.service.WSMsgFactory;

public class ChatFileAction extends JameBaseAction {
	private String toPersonId;
	private String fileId;
	private String fileName;
	private boolean flag;
	private String proNum;
	private DbPersonMsgGroup msgGroup;
	private static final Log logger = LogFactory.getLog("bpm", ChatFileAction.class);

	// Escapes a value placed inside a double-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. Example: a"b becomes a\"b and a\b becomes a\\b.
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public String showReceiveDio() throws RemoteException, PersonNotFoundException {
		init();
		WSMsgFactory.getClientByPersonId(getPersonId()).showReceiveDio(getToPersonId(), fileId, fileName,
				getPerson().getName());
		return SUCCESS;
	}

	public String showSendDio() throws RemoteException, PersonNotFoundException {
		init();
		// Each send dialog gets a fresh random UUID as its transfer id.
		WSMsgFactory.getClientByPersonId(getPersonId()).showSendFileDio(toPersonId, UUID.randomUUID().toString());
		return SUCCESS;
	}

	public String beforeSend() throws Exception {
		init();
		// The event string calls beforeReceive on the recipient side with the sender id, file id,
		// file name and sender name, each escaped for a double-quoted literal.
		String jsStr = new StringBuilder("Jame.ui.chat.file.beforeReceive(\"").append(escapeJs(getPersonId())).append("\",\"")
				.append(escapeJs(fileId)).append("\",\"").append(escapeJs(fileName)).append("\",\"")
				.append(escapeJs(getPerson().getName())).append("\");").toString();
		// Order matters: create the message, fill it in, then update and commit the group. The
		// message is only persisted by that final update and commit.
		msgGroup = person.getPersonMsgGroupById(toPersonId);
		DbMsg msg = msgGroup.createSendMsg(toPersonId);
		// Only the event script is escaped. The body is stored as plain message text.
		String body = new StringBuilder(String.valueOf(getPerson().getName())).append(" 要传送文件 ").append(fileName).toString();
		msg.setType("NORMAL");
		msg.setBody(body);
		msg.setEvent(jsStr);
		msgGroup.update();
		msgGroup.commit(null);
		return SUCCESS;
	}

	public String beforeRec() throws Exception {
		init();
		msgGroup = person.getPersonMsgGroupById(toPersonId);
		DbMsg msg = msgGroup.createSendMsg(toPersonId);
		// flag picks the accept or reject wording, and it is false unless a request sets it.
		String body = new StringBuilder(String.valueOf(getPerson().getName())).append(" ").append(flag ? "接收" : "拒绝")
				.append("了文件 ").append(fileName).toString();
		msg.setType("NORMAL");
		msg.setBody(body);
		msgGroup.update();
		msgGroup.commit(null);
		DbPerson toperson = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(getToPersonId());
		// Tells the recipient's client to send fileId to the current person's IP, passing the
		// accept decision as "true" or "false".
		WSMsgFactory.getClientByPersonId(getToPersonId()).sendFile(fileId, getPerson().getIP(), getPersonId(),
				flag ? "true" : "false");
		return SUCCESS;
	}

	public String updatePro() throws Exception {
		init();

		String jsStr = new StringBuilder("Jame.ui.chat.file.updateFileSendPro(\"").append(escapeJs(getPersonId())).append("\",\"")
				.append(escapeJs(fileId)).append("\",\"\",").append(new BigDecimal(proNum)).append(");").toString();
		msgGroup = person.getPersonMsgGroupById(toPersonId);
		DbMsg msg = msgGroup.createSendMsg(toPersonId);
		msg.setEvent(jsStr);
		msgGroup.update();
		msgGroup.commit(null);
		return SUCCESS;
	}

	public String execute() throws Exception {
		return null;
	}

	public String getProNum() {
		return proNum;
	}

	public void setProNum(String proNum) {
		this.proNum = proNum;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getToPersonId() {
		return toPersonId;
	}

	public void setToPersonId(String toPersonId) {
		this.toPersonId = toPersonId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
