/*
 * Holds one permission grantee read from the source: its role guid and its numeric role type.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

public class RoleBean {
	public String roleId;
	public Integer roleType;
	public String getRoleId() {
		return roleId;
	}
	public Integer getRoleType() {
		return roleType;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setRoleType(Integer roleType) {
		this.roleType = roleType;
	}
	
	
}
