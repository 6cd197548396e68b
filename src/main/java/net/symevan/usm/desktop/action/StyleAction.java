/*
 * Loads the list of CSS beans from CssBeanManager on execute and exposes it for the style page to
 * render.
 */
package net.symevan.usm.desktop.action;

import com.opensymphony.xwork2.Action;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.usm.xmlproxy.css.CssBeanList;
import net.symevan.usm.xmlproxy.css.CssBeanManager;

public class StyleAction implements Action {

	protected static Log log = LogFactory.getLog("org",StyleAction.class); 
	public CssBeanList cssBeanList;
	
	public CssBeanList getCssBeanList() {
		return cssBeanList;
	}

	public void setCssBeanList(CssBeanList cssBeanList) {
		this.cssBeanList = cssBeanList;
	}

	public String execute() throws Exception {
		cssBeanList = CssBeanManager.getEsbBeanList();
		return SUCCESS;
	}
}
