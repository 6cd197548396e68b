package net.symevan.usm.xmlproxy.wallpaper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;
import net.symevan.usm.xmlproxy.ServiceConfig;

/**
 * Loads the wallpapers of wallpaper_config.xml once, like ServerBeanManager: every
 * &lt;configid&gt; names an element whose children fill the WallpaperBean properties of the same
 * names.
 */
public class WallpaperBeanManager {

	private static final String configName = "wallpaper_config.xml";

	private static final String configId = "configid";

	private static WallpaperBeanList esbBeanListBean;

	public static synchronized WallpaperBeanList getEsbBeanList() {
		if (esbBeanListBean == null) {
			esbBeanListBean = newEsbBeanList();
		}
		return esbBeanListBean;
	}

	private static WallpaperBeanList newEsbBeanList() {
		ServiceConfig config = new ServiceConfig(configName);
		Map<String, WallpaperBean> esbBeanMap = new LinkedHashMap<String, WallpaperBean>();
		String ids[] = config.getValues(configId);
		for (int i = 0; i < ids.length; i++) {
			WallpaperBean bean = new WallpaperBean();
			BeanMap beanmap = BeanMap.create(bean);
			Iterator it = beanmap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				beanmap.put(key, config.getValue(ids[i] + "." + key));
			}
			esbBeanMap.put(ids[i], bean);
		}
		WallpaperBeanList list = new WallpaperBeanList();
		list.setEsbBeanMap(esbBeanMap);
		return list;
	}
}
