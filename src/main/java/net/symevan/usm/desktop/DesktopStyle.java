/*
 * Resolves one person's stored desktop theme and wallpaper into the matching CssBean and
 * WallpaperBean. It looks them up by map key in the cached lists of CssBeanManager and
 * WallpaperBeanManager. The constructor does the work, and the public fields can then be read or
 * replaced.
 */
package net.symevan.usm.desktop;

import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.impl.database.DbDeskTopProperty;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.usm.xmlproxy.css.CssBean;
import net.symevan.usm.xmlproxy.css.CssBeanList;
import net.symevan.usm.xmlproxy.css.CssBeanManager;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBean;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBeanManager;

public class DesktopStyle {
	public DbDeskTopProperty property;
	public WallpaperBean wallpaperBean;
	public CssBean cssBean;
	
	/**
	 * An error while reading the stored property propagates to the caller. Without a stored id,
	 * the theme falls back to "vistaglass" and the wallpaper to "blueswirl". An id with no entry
	 * in its list leaves that field null.
	 */
	public DesktopStyle(DbPerson person) throws DeskTopPropertyNotFoundException{
		property = person.getDbDeskTopProperty();




		this.cssBean = getCssBeanById(property.getThemeId() == null?"vistaglass":property.getThemeId());
		this.wallpaperBean = this.getWallpaperBeanById(property.getWallPaperId()==null?"blueswirl":property.getWallPaperId());
	}
	
	public CssBean getCssBean() {
		return cssBean;
	}

	public void setCssBean(CssBean cssBean) {
		this.cssBean = cssBean;
	}

	public WallpaperBean getWallpaperBean() {
		return wallpaperBean;
	}

	public void setWallpaperBean(WallpaperBean wallpaperBean) {
		this.wallpaperBean = wallpaperBean;
	}
	
	public DbDeskTopProperty getProperty() {
		return property;
	}

	public void setProperty(DbDeskTopProperty property) {
		this.property = property;
	}

	private CssBean getCssBeanById(String id){
		CssBeanList cssBeanList = CssBeanManager.getEsbBeanList();
		return cssBeanList.getEsbBeanMap().get(id);
	}
	/**
	 * @param wallpaperId
	 * @return WallpaperBean
	 */
	private WallpaperBean getWallpaperBeanById(String wallpaperId){
		return WallpaperBeanManager.getEsbBeanList().getEsbBeanMap().get(wallpaperId);
	}
}
