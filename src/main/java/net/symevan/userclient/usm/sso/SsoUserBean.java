/*
 * One cached sign-on record: the server id, the time of the user's last visit through SsoAction,
 * and how many minutes (logouttime) may pass before a new sign-on is needed.
 */
package net.symevan.userclient.usm.sso;

import java.util.Date;

public class SsoUserBean {
	public String ssoId;
	public Date ssoDate;
	public int logouttime;
	public Date getSsoDate() {
		return ssoDate;
	}
	public String getSsoId() {
		return ssoId;
	}
	public void setSsoDate(Date ssoDate) {
		this.ssoDate = ssoDate;
	}
	public void setSsoId(String ssoId) {
		this.ssoId = ssoId;
	}
	public int getLogouttime() {
		return logouttime;
	}
	public void setLogouttime(int logouttime) {
		this.logouttime = logouttime;
	}
}
