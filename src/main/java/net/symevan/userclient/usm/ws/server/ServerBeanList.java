/*
 * Holds the server settings that ServerBeanManager reads from server_config.xml. Each String
 * property is filled from the config entry of the same name, and the one Map property gets one
 * ServerBean per configid. The loader reaches the properties through their accessors, not the
 * fields, so the order of the declarations does not matter. A single instance is cached statically
 * by ServerBeanManager and shared by its callers.
 */
package net.symevan.userclient.usm.ws.server;

import java.util.Map;

public class ServerBeanList {

	/**
	 * When this is "true", ServerBeanManager.getEsbBeanList rebuilds the whole list from the file
	 * on every call instead of returning the cached one. Any other value, null included, keeps the
	 * cached copy.
	 */
	private String reload;
	
	private String clientreloadtime;

	private String userexperssion;
	

	private String oaserver;

	private String ssourl;

	private String ndsserver;
	
	private String ndsserachdn;
	
	private String ndsadmin;
	
	private String ndsadminpwd;
	

	private String ndssso;

	private String ssoid;
	

	private String ssotimeout;
	
	/**
	 * Keyed by configid, in the order the config lists the ids. ServerBeanManager gives this kind
	 * of map to any property whose type String cannot be assigned to, so a new property of another
	 * type would have to accept it.
	 */
	private Map<String, ServerBean> esbBeanMap;

	public String getClientreloadtime() {
		return clientreloadtime;
	}

	public void setClientreloadtime(String clientreloadtime) {
		this.clientreloadtime = clientreloadtime;
	}

	public String getUserexperssion() {
		return userexperssion;
	}

	public void setUserexperssion(String userexperssion) {
		this.userexperssion = userexperssion;
	}

	public Map<String, ServerBean> getEsbBeanMap() {
		return esbBeanMap;
	}

	public void setEsbBeanMap(Map<String, ServerBean> esbBeanMap) {
		this.esbBeanMap = esbBeanMap;
	}

	public String getReload() {
		return reload;
	}

	public void setReload(String reload) {
		this.reload = reload;
	}

	public String getNdsadmin() {
		return ndsadmin;
	}

	public String getNdsadminpwd() {
		return ndsadminpwd;
	}

	public String getNdsserver() {
		return ndsserver;
	}

	public String getOaserver() {
		return oaserver;
	}

	public String getSsourl() {
		return ssourl;
	}

	public void setNdsadmin(String ndsadmin) {
		this.ndsadmin = ndsadmin;
	}

	public void setNdsadminpwd(String ndsadminpwd) {
		this.ndsadminpwd = ndsadminpwd;
	}

	public void setNdsserver(String ndsserver) {
		this.ndsserver = ndsserver;
	}

	public void setOaserver(String oaserver) {
		this.oaserver = oaserver;
	}

	public void setSsourl(String ssourl) {
		this.ssourl = ssourl;
	}

	public String getNdsserachdn() {
		return ndsserachdn;
	}

	public void setNdsserachdn(String ndsserachdn) {
		this.ndsserachdn = ndsserachdn;
	}

	public String getNdssso() {
		return ndssso;
	}

	public void setNdssso(String ndssso) {
		this.ndssso = ndssso;
	}

	public String getSsoid() {
		return ssoid;
	}

	public String getSsotimeout() {
		return ssotimeout;
	}

	public void setSsoid(String ssoid) {
		this.ssoid = ssoid;
	}

	public void setSsotimeout(String ssotimeout) {
		this.ssotimeout = ssotimeout;
	}
	private String selefismainserver;

	public String getSelefismainserver() {
		return selefismainserver;
	}

	public void setSelefismainserver(String selefismainserver) {
		this.selefismainserver = selefismainserver;
	}
	private String vpnserver;

	public String getVpnserver() {
		return vpnserver;
	}

	public void setVpnserver(String vpnserver) {
		this.vpnserver = vpnserver;
	}
	
	
	
}
