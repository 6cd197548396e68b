/*
 * Builds the wallpaper list on the first call to getEsbBeanList and returns that same instance
 * afterwards. Because the method is synchronized, concurrent first calls read wallpaper_config.xml
 * only once.
 */
package net.symevan.usm.xmlproxy.wallpaper;

import net.symevan.usm.xmlproxy.ServiceConfig;

/**
 * Loads the wallpapers of wallpaper_config.xml once, like ServerBeanManager: every
 * &lt;configid&gt; names an element whose children fill the WallpaperBean properties of the same
 * names.
 */
public class WallpaperBeanManager {

	private static final String configName = "wallpaper_config.xml";

	private static final String configId = "configid";

	/**
	 * Null until a load succeeds. If loading throws, it stays null and the following call retries.
	 */
	private static WallpaperBeanList esbBeanListBean;

	public static synchronized WallpaperBeanList getEsbBeanList() {
		if (esbBeanListBean == null) {
			esbBeanListBean = newEsbBeanList();
		}
		return esbBeanListBean;
	}

	private static WallpaperBeanList newEsbBeanList() {
		WallpaperBeanList list = new WallpaperBeanList();
		list.setEsbBeanMap(new ServiceConfig(configName).getBeanMap(configId, WallpaperBean.class));
		return list;
	}
}
