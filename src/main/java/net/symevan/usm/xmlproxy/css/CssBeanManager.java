package net.symevan.usm.xmlproxy.css;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;
import net.symevan.usm.xmlproxy.ServiceConfig;

/**
 * Loads the themes of css_config.xml once, like ServerBeanManager: every &lt;configid&gt; names an
 * element whose children fill the CssBean properties of the same names.
 */
public class CssBeanManager {

	private static final String configName = "css_config.xml";

	private static final String configId = "configid";

	private static CssBeanList esbBeanListBean;

	public static synchronized CssBeanList getEsbBeanList() {
		if (esbBeanListBean == null) {
			esbBeanListBean = newEsbBeanList();
		}
		return esbBeanListBean;
	}

	private static CssBeanList newEsbBeanList() {
		ServiceConfig config = new ServiceConfig(configName);
		Map<String, CssBean> esbBeanMap = new LinkedHashMap<String, CssBean>();
		String ids[] = config.getValues(configId);
		for (int i = 0; i < ids.length; i++) {
			CssBean bean = new CssBean();
			BeanMap beanmap = BeanMap.create(bean);
			Iterator it = beanmap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				beanmap.put(key, config.getValue(ids[i] + "." + key));
			}
			esbBeanMap.put(ids[i], bean);
		}
		CssBeanList list = new CssBeanList();
		list.setEsbBeanMap(esbBeanMap);
		return list;
	}
}
