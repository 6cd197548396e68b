/*
 * Holds the display and lookup properties of one application service pool as plain strings, read
 * and written only through its getters and setters. No method validates or converts a value, so
 * numeric-looking fields such as the show order and function number stay text, and a caller that
 * sorts by them must parse them itself. Every field except memo starts as an empty string, so an
 * unset property reads as "" rather than null.
 */
package net.symevan.userclient.usm.plugins.nds.model;

public class AppServices {
	
	// 应用服务池名称
    private String title = "";
    // nds-guid：应用服务池对应的GUID值
    private String ndsGuid = "";
    // nds-show-expanded：应用服务池按容器显示时是否展开的标记，一般为“0”或“1”
    private String ndsShowExpanded  = "";
    // description : 应用服务池描述性信息。
    private String description = "";
    // nds-function-no：应用服务池在应用服务池清单中的序号
    private String functionNo = "";
	//nds-url：与应用服务池对应的超链接地址
    private String ndsURL = "";
    // nds-show-order： 应用服务池在应用服务清单中显示的排列序号
    private String ndsShowOrder = "";
    //nds-show-target -- 显示应用服务池的目标窗口
    private String ndsShowTarget = "";
    
	/**
	 * Unlike every other field it has no initializer, so getMemo returns null until setMemo is
	 * called.
	 */
	private String memo;  // -- 管理说明
	
    private String dn = "" ;

    
    
public String getTitle() {
	return title;
}

public void setTitle(String title) {
	this.title = title;
}



public String getDescription() {
	return description;
}

public void setDescription(String description) {
	this.description = description;
}

public String getFunctionNo() {
	return functionNo;
}

public void setFunctionNo(String functionNo) {
	this.functionNo = functionNo;
}

public String getDn() {
	return dn;
}

public void setDn(String dn) {
	this.dn = dn;
}

public String getNdsGuid() {
	return ndsGuid;
}

public String getNdsShowExpanded() {
	return ndsShowExpanded;
}

public String getNdsShowOrder() {
	return ndsShowOrder;
}

public String getNdsShowTarget() {
	return ndsShowTarget;
}

public String getNdsURL() {
	return ndsURL;
}

public void setNdsGuid(String ndsGuid) {
	this.ndsGuid = ndsGuid;
}

public void setNdsShowExpanded(String ndsShowExpanded) {
	this.ndsShowExpanded = ndsShowExpanded;
}

public void setNdsShowOrder(String ndsShowOrder) {
	this.ndsShowOrder = ndsShowOrder;
}

public void setNdsShowTarget(String ndsShowTarget) {
	this.ndsShowTarget = ndsShowTarget;
}

public void setNdsURL(String ndsURL) {
	this.ndsURL = ndsURL;
}

public String getMemo() {
	return memo;
}

public void setMemo(String memo) {
	this.memo = memo;
}

     
     
}
