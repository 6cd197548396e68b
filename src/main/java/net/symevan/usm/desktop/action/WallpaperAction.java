/*
 * Loads the wallpaper list from WallpaperBeanManager each time execute runs and exposes it to the
 * view through getList.
 */
package net.symevan.usm.desktop.action;

import com.opensymphony.xwork2.Action;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBeanList;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBeanManager;

public class WallpaperAction implements Action {

	protected static Log log = LogFactory.getLog("org", WallpaperAction.class);
	
	WallpaperBeanList list;
	
    public WallpaperBeanList getList() {
		return list;
	}

	public void setList(WallpaperBeanList list) {
		this.list = list;
	}

	public String execute() throws Exception {
		// The list is replaced on every call, so any value passed to setList earlier is
		// overwritten.
		list = WallpaperBeanManager.getEsbBeanList();
		return SUCCESS;
	}
}
