/*
 * Plain holder for a group's id, name, flag and index, reachable both as public fields and through
 * matching getters and setters.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

public class UserGroupBean {
	public  String groupId;
	public  String groupName;
	/**
	 * Boxed Integers start as null, so unboxing an unset flag or index throws
	 * NullPointerException.
	 */
	public  Integer groupFlag;
	public  Integer groupIndex;
	public Integer getGroupFlag() {
		return groupFlag;
	}
	public String getGroupId() {
		return groupId;
	}
	public Integer getGroupIndex() {
		return groupIndex;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupFlag(Integer groupFlag) {
		this.groupFlag = groupFlag;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	

}
