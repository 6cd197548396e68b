/*
 * Holds one risenet_employee row as SynPersons.getRisePersons reads it, plus the guid of the
 * person's department. SynPersons.updateJdsPerson reads the public fields directly, not through
 * the getters.
 */
package net.symevan.userclient.usm.plugins.nds.user;

public class RisePersons {
	public String employee_guid ;
	public String employee_name;
	public String employee_loginname;
	/**
	 * Filled from the employee_officephone column and written to ro_person.mobile.
	 */
	public String employee_mobile;
	public String tabindex;
	/**
	 * Written as ro_orgperson.orgid, matching the ro_org.orgid that SynOrgs sets from
	 * department_guid.
	 */
	public String department_guid;
	public String getEmployee_guid() {
		return employee_guid;
	}
	public String getEmployee_loginname() {
		return employee_loginname;
	}
	public String getEmployee_mobile() {
		return employee_mobile;
	}
	public String getEmployee_name() {
		return employee_name;
	}
	public String getTabindex() {
		return tabindex;
	}
	public void setEmployee_guid(String employeeGuid) {
		employee_guid = employeeGuid;
	}
	public void setEmployee_loginname(String employeeLoginname) {
		employee_loginname = employeeLoginname;
	}
	public void setEmployee_mobile(String employeeMobile) {
		employee_mobile = employeeMobile;
	}
	public void setEmployee_name(String employeeName) {
		employee_name = employeeName;
	}
	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
	}
	public String getDepartment_guid() {
		return department_guid;
	}
	public void setDepartment_guid(String departmentGuid) {
		department_guid = departmentGuid;
	}
	
}
