/*
 * Wraps the themes keyed by configid. The setter keeps the given map object itself, so later
 * changes to that map show through the getter.
 */
package net.symevan.usm.xmlproxy.css;

import java.util.Map;

/**
 * The configured themes, one CssBean per configid, in configid order.
 */
public class CssBeanList {

	private Map<String, CssBean> esbBeanMap;

	public Map<String, CssBean> getEsbBeanMap() {
		return esbBeanMap;
	}

	public void setEsbBeanMap(Map<String, CssBean> esbBeanMap) {
		this.esbBeanMap = esbBeanMap;
	}
}
