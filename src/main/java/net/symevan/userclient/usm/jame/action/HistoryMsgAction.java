/*
 * Returns one page of chat history between the current person and msgPerson as JSON in msg.
 * getHisMsg copies the history, sorts it newest first and drops entries that fail the optional
 * date, type and content filters. It then slices the page from start to start plus limit and turns
 * each message into display fields, translating status and type codes through enCnMap. The JSON
 * holds "count", the total after filtering, and "rows", the current page.
 */
package net.symevan.userclient.usm.jame.action;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class HistoryMsgAction extends JameBaseAction {

	private String activityInstId;
	private String msgPerson;
	private String msg;
	private int limit;
	private int start;

	private String endTime;
	private String startTime;
	private String type;
	private String content;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsgPerson() {
		return msgPerson;
	}

	public void setMsgPerson(String msgPerson) {
		this.msgPerson = msgPerson;
	}

	private static final Log logger = LogFactory.getLog("bpm", HistoryMsgAction.class);
	/**
	 * Maps status and type codes to display labels. A code that is not in the map comes out as
	 * null in the row.
	 */
	public static final Map enCnMap = new HashMap();
	static {
		enCnMap.put("READED", "已读");
		enCnMap.put("NORMAL", "未读");
		enCnMap.put("OFFICE", "公务消息");
		enCnMap.put("PRIVATE", "个人消息");
		enCnMap.put("SYSTEM", "系统消息");
	}

	public String getHisMsg() throws PersonMsgNotFoundException, PersonNotFoundException {
		init();
		List<DbMsg> allMSG = person.getPersonMsgGroupById(msgPerson).getHisMsgList();
		List<DbMsg> all = new LinkedList<DbMsg>();
		// Works on a copy, so sorting and filter removals never change the list returned by
		// getHisMsgList.
		all.addAll(allMSG);
		Collections.sort(all, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				DbMsg msg1 = (DbMsg) o1;
				DbMsg msg2 = (DbMsg) o2;
				Date t1 = msg1.getSendTime();
				Date t2 = msg2.getSendTime();
				// Messages with no send time sort ahead of all dated ones, and the rest run newest
				// first. Example: 10:00, null, 12:00 sorts to null, 12:00, 10:00.
				if (t1 == null)
					return t2 == null ? 0 : -1;
				if (t2 == null)
					return 1;
				return t2.compareTo(t1);
			}
		});
		this.filterList(all);
		JSONObject rtn = new JSONObject();
		JSONArray rows = new JSONArray();
		rtn.put("count", all.size());
		// Both ends are clamped to the filtered size. Example: 25 messages with start 20 and limit
		// 10 gives end 25 and rows 20 to 24. A start of 30 becomes 25, giving an empty page. A
		// limit of 0 also gives an empty page.
		int end = start + limit;
		if (end >= all.size())
			end = all.size();
		if (start > end) {
			start = end;
		}
		List<DbMsg> sub = all.subList(start, end);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int c = sub.size();
		for (int i = 0; i < c; i++) {
			DbMsg msg = sub.get(i);
			JSONObject m = new JSONObject();
			// Sender and recipient are looked up by id, and an unknown id throws
			// PersonNotFoundException out of getHisMsg.
			m.put("from", OrgManagerFactory.getOrgManager().getPersonByID(msg.getForm()).getName());
			m.put("to", OrgManagerFactory.getOrgManager().getPersonByID(msg.getSend()).getName());
			m.put("date", msg.getSendTime() == null ? "" : sdf.format(msg.getSendTime()));
			String str = msg.getBody();
			if (str == null)
				str = "";
			// Removes the backslash in front of escaped quotes, so a\"b is shown as a"b.
			str = str.replaceAll("\\\\('||\")", "$1");
			m.put("msg", str);
			m.put("status", enCnMap.get(msg.getStatus()));
			m.put("type", enCnMap.get(msg.getType()));
			rows.add(m);
		}
		rtn.put("rows", rows);
		msg = rtn.toString();
		return SUCCESS;
	}

	private void filterList(List<DbMsg> list) {
		if (list.size() == 0)
			return;
		if (endTime == null && startTime == null && type == null && content == null)
			return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date sTime = null;
		Date eTime = null;
		// Both dates are parsed inside one try, so a parse failure leaves that bound, and any
		// bound not yet parsed, unset. Filtering then goes on without it.
		try {
			if (startTime != null)
				sTime = sdf.parse(startTime + " 00:00:00");
			if (endTime != null)
				eTime = sdf.parse(endTime + " 23:59:59");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The loop runs backwards so that removing index i does not shift entries it has yet to
		// visit. Messages with no send time always pass the date checks. The end date is inclusive
		// through 23:59:59 of that day.
		for (int i = list.size() - 1; i >= 0; i--) {
			DbMsg msg = list.get(i);
			if (sTime != null && msg.getSendTime() != null && sTime.after(msg.getSendTime())) {
				list.remove(i);
				continue;
			}
			if (eTime != null && msg.getSendTime() != null && eTime.before(msg.getSendTime())) {
				list.remove(i);
				continue;
			}
			// type must equal the message type exactly. content is a case-sensitive substring
			// test, and a message with no body is dropped whenever content is set.
			if (type != null && !type.equals(msg.getType())) {
				list.remove(i);
				continue;
			}
			if (content != null && (msg.getBody() == null || msg.getBody().indexOf(content) < 0)) {
				list.remove(i);
				continue;
			}
		}
	}

	public String execute() throws Exception {
		return null;
	}

	public String getActivityInstId() {
		return activityInstId;
	}

	public void setActivityInstId(String activityInstId) {
		this.activityInstId = activityInstId;
	}

}
