/*
 * Carries the attributes of one directory user as plain strings. Each field has a getter and
 * setter that do no checking or conversion, so a value never set stays null. Even fields that may
 * look numeric, such as titleLevel, are held as text, and the caller must parse them if a number
 * is needed.
 */
package net.symevan.userclient.usm.plugins.nds.model;

/**
 * A directory user, read from an LDAP entry by SearchData.getUserInfo.
 */
public class User {

	private String userDn;

	private String titleLevel;

	private String title;

	private String loginName;

	private String mail;

	private String mobile;

	private String guid;

	private String userName;

	private String telephone;

	public String getUserDn() {
		return userDn;
	}

	public void setUserDn(String userDn) {
		this.userDn = userDn;
	}

	public String getTitleLevel() {
		return titleLevel;
	}

	public void setTitleLevel(String titleLevel) {
		this.titleLevel = titleLevel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
