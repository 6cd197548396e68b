/*
 * Carries a department's name, GUID and DN as three independent strings with plain accessors; each
 * starts as an empty string, and the setters accept any value, null included.
 */
package net.symevan.userclient.usm.plugins.nds.model;

public class Dept {
    private String deptName = "";
    private String deptGuid = "";
    private String deptDn = "";
    
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDeptGuid() {
		return deptGuid;
	}
	public void setDeptGuid(String deptGuid) {
		this.deptGuid = deptGuid;
	}
	public String getDeptDn() {
		return deptDn;
	}
	public void setDeptDn(String deptDn) {
		this.deptDn = deptDn;
	}
    
    
    
}
