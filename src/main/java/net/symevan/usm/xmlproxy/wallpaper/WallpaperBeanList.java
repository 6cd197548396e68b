/*
 * Wraps the wallpapers keyed by configid. The setter keeps the given map object itself, so changes
 * made to it later stay visible through the getter.
 */
package net.symevan.usm.xmlproxy.wallpaper;

import java.util.Map;

/**
 * The configured wallpapers, one WallpaperBean per configid, in configid order.
 */
public class WallpaperBeanList {

	private Map<String, WallpaperBean> esbBeanMap;

	public Map<String, WallpaperBean> getEsbBeanMap() {
		return esbBeanMap;
	}

	public void setEsbBeanMap(Map<String, WallpaperBean> esbBeanMap) {
		this.esbBeanMap = esbBeanMap;
	}
}
