/*
 * Holds one risenet_department row as SynOrgs.getRiseOrgs reads it: its own guid, its parent's
 * guid, name, short DN and tab index, all as strings. SynOrgs.updateJdsOrg writes these into
 * ro_org, using the guid as both uuid and orgid.
 */
package net.symevan.userclient.usm.plugins.nds.user;

public class RiseDepartment {
	public String department_guid;
	public String superior_guid;
	public String department_name ;
	public String department_shortdn;
	/**
	 * Stays a String even though it lands in ro_org.serialindex, where it is written as a quoted
	 * literal.
	 */
	public String tabindex;
	public String getDepartment_guid() {
		return department_guid;
	}
	public String getDepartment_name() {
		return department_name;
	}
	public String getDepartment_shortdn() {
		return department_shortdn;
	}
	public String getSuperior_guid() {
		return superior_guid;
	}
	public void setDepartment_guid(String departmentGuid) {
		department_guid = departmentGuid;
	}
	public void setDepartment_name(String departmentName) {
		department_name = departmentName;
	}
	public void setDepartment_shortdn(String departmentShortdn) {
		department_shortdn = departmentShortdn;
	}
	public void setSuperior_guid(String superiorGuid) {
		superior_guid = superiorGuid;
	}
	public String getTabindex() {
		return tabindex;
	}
	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
	}
	
	
}
