/*
 * Holds one server's settings as plain text, plus a count of failed checks. The same properties
 * drive both directions: ServiceConfig.getBeanMap fills them from the file, and XMLTools writes
 * back every property that has both a getter and a setter. Adding such a property therefore adds a
 * child element to every server written.
 */
package net.symevan.userclient.usm.ws.server;

/**
 * One server of the cluster, filled by ServerBeanManager through a cglib BeanMap: each property
 * with a setter reads "&lt;configid&gt;.&lt;property&gt;" from server_config.xml, so every such
 * property is a String. checkTimes has no setter and only counts failed checks in memory.
 */
public class ServerBean {

	/**
	 * getBeanMap keys the beans by this id, and it also names the XML element that holds this
	 * server's properties.
	 */
	private String id;

	private String name;

	private String desc;

	private String url;

	private String status;

	/**
	 * INCLIENT or OUTCLIENT.
	 */
	public String type;

	/**
	 * Held as text like the others, so code that needs a number must parse it. A server without
	 * this element leaves it null.
	 */
	private String timeout;

	private String minconnection;

	private String maxconnection;

	private String userexpression;

	private String defPersonIds;

	/**
	 * Never read from or written to the file, and it starts at zero in every newly made bean.
	 */
	private int checkTimes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getMinconnection() {
		return minconnection;
	}

	public void setMinconnection(String minconnection) {
		this.minconnection = minconnection;
	}

	public String getMaxconnection() {
		return maxconnection;
	}

	public void setMaxconnection(String maxconnection) {
		this.maxconnection = maxconnection;
	}

	public String getUserexpression() {
		return userexpression;
	}

	public void setUserexpression(String userexpression) {
		this.userexpression = userexpression;
	}

	public String getDefPersonIds() {
		return defPersonIds;
	}

	public void setDefPersonIds(String defPersonIds) {
		this.defPersonIds = defPersonIds;
	}

	public int getCheckTimes() {
		return checkTimes;
	}

	public void addCheckTimes() {
		checkTimes++;
	}

	public void resetCheckTimes() {
		checkTimes = 0;
	}
}
