/*
 * Builds the theme list on the first call to getEsbBeanList and returns that same instance on
 * every later call. The method is synchronized, so concurrent first calls read the file only once.
 */
package net.symevan.usm.xmlproxy.css;

import net.symevan.usm.xmlproxy.ServiceConfig;

/**
 * Loads the themes of css_config.xml once, like ServerBeanManager: every &lt;configid&gt; names an
 * element whose children fill the CssBean properties of the same names.
 */
public class CssBeanManager {

	private static final String configName = "css_config.xml";

	private static final String configId = "configid";

	/**
	 * Stays null until a load succeeds. If newEsbBeanList throws, it stays null and the next call
	 * tries again.
	 */
	private static CssBeanList esbBeanListBean;

	public static synchronized CssBeanList getEsbBeanList() {
		if (esbBeanListBean == null) {
			esbBeanListBean = newEsbBeanList();
		}
		return esbBeanListBean;
	}

	private static CssBeanList newEsbBeanList() {
		CssBeanList list = new CssBeanList();
		list.setEsbBeanMap(new ServiceConfig(configName).getBeanMap(configId, CssBean.class));
		return list;
	}
}
