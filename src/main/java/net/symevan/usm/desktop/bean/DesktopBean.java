/*
 * Plain holder for a desktop's string settings; nothing is checked or derived, so each value stays
 * null until it is set.
 */
package net.symevan.usm.desktop.bean;

public class DesktopBean {
	
	/**
	 * Each setter stores the given string unchanged, including empty or null values.
	 */
	private String shortcut;
	private String autorun;
	private String quickstart;
	private String startmenu;
	private String startmenudata;
	private String sysid;
	
	public String getAutorun() {
		return autorun;
	}
	public void setAutorun(String autorun) {
		this.autorun = autorun;
	}
	public String getQuickstart() {
		return quickstart;
	}
	public void setQuickstart(String quickstart) {
		this.quickstart = quickstart;
	}
	public String getShortcut() {
		return shortcut;
	}
	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}
	public String getStartmenu() {
		return startmenu;
	}
	public void setStartmenu(String startmenu) {
		this.startmenu = startmenu;
	}
	public String getStartmenudata() {
		return startmenudata;
	}
	public void setStartmenudata(String startmenudata) {
		this.startmenudata = startmenudata;
	}
	public String getSysid() {
		return sysid;
	}
	public void setSysid(String sysid) {
		this.sysid = sysid;
	}
}
