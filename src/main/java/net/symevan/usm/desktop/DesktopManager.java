/*
 * Builds, for one person, the data a web desktop needs. From the modules the person has rights to,
 * it makes a start menu tree and one JavaScript window definition per module. From the person's
 * stored desktop property, it takes the theme, wallpaper, shortcut, autorun and quick-start
 * settings. All the work runs in the constructor, which fills the public desktopBean and
 * stylesBean. Theme and wallpaper are found in the cached CSS and wallpaper lists, and missing
 * settings fall back to fixed defaults.
 */
package net.symevan.usm.desktop;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbDeskTopProperty;
import net.symevan.common.org.impl.database.DbModuleProperty;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.usm.desktop.bean.DesktopBean;
import net.symevan.usm.desktop.bean.StylesBean;
import net.symevan.usm.moduleMenu.ModuleExtMenu;
import net.symevan.usm.xmlproxy.css.CssBean;
import net.symevan.usm.xmlproxy.css.CssBeanList;
import net.symevan.usm.xmlproxy.css.CssBeanManager;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBean;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBeanList;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBeanManager;

public class DesktopManager {
	protected static Log logger = LogFactory.getLog("org", DesktopManager.class);
	/**
	 * The permitted modules, set in the constructor before getStartmenudata walks them.
	 */
	private List<Module> listmodule;
	public DesktopBean desktopBean = new DesktopBean();
	public StylesBean stylesBean = new StylesBean();
	private DbPerson person;

	/**
	 * If no person has this id, the stack trace is printed and the object is returned with
	 * desktopBean and stylesBean unfilled; other exceptions reach the caller. person and
	 * listmodule must be set before getStartmenudata and getSettings read them.
	 */
	public DesktopManager(String personId) throws Exception {
		try {
			this.person = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personId);
			this.listmodule = person.getAllRightModule();
			ModuleExtMenu menu = new ModuleExtMenu(listmodule, null);
			desktopBean.setSysid(menu.sysid);
			desktopBean.setStartmenu(menu.getChildTree(null));
			desktopBean.setStartmenudata(this.getStartmenudata(personId));
			this.getSettings();
		} catch (PersonNotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Emits one JavaScript assignment per permitted module, e.g.
	 * "this.mail={id:'mail',text:'Mail',iconCls:'icon-grid4-2',winInnerCfg:{width:600,title:'Mail',url:'m.jsp'}};".
	 * Name and URL are escaped for a single-quoted JavaScript string; plain ones are inserted as they are.
	 */
	private String getStartmenudata(String personId) throws Exception{
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < this.listmodule.size(); i++) {
			Module module = listmodule.get(i);
			// The result is used directly, so a module property must exist for every permitted
			// module.
			DbModuleProperty moduleProperty = person.getModulePropertyByModuleId(module.getID());
			sb.append("this."+module.getEnName());
			sb.append("={id:'"+module.getEnName()+"',");
			sb.append("text:'"+js(module.getName())+"',");
			sb.append("iconCls:'icon-grid4-2',");
			sb.append("winInnerCfg:{");
			// Each optional entry ends in a comma because title and url always follow. A stored
			// width of 600 with no height, x or y gives
			// "winInnerCfg:{width:600,title:'…',url:'…'}".
			if(moduleProperty.getWidth()!=null)
				sb.append("width:"+moduleProperty.getWidth()+",");
			if(moduleProperty.getHeight()!=null)
				sb.append("height:"+moduleProperty.getHeight()+",");
			if(moduleProperty.getX()!=null)
				sb.append("x:"+moduleProperty.getX()+",");
			if(moduleProperty.getY()!=null)
				sb.append("y:"+moduleProperty.getY()+",");
			sb.append("title:'"+js(module.getName())+"',");
			sb.append("url:'"+js(module.getUrl())+"'");
			sb.append("}};");
		}
		return sb.toString();
	}

	/** The value escaped for a JavaScript string in quotes (and in a script block): backslash, quotes, line ends and "<". */
	private static String js(String value) {
		// The backslash is replaced first so that the backslashes added by the later replacements
		// are not doubled. A null value stays null and then appears as the text null once it is
		// concatenated.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\r", "\\r")
				.replace("\n", "\\n").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("<", "\\u003C");
	}

	public void getSettings() {
		// If no stored property is found, the error is printed on stderr and every setting below
		// keeps its default.
		DbDeskTopProperty dbDeskTopProperty = null;
		try {
			dbDeskTopProperty = person.getDbDeskTopProperty();
		} catch (DeskTopPropertyNotFoundException e) {
			e.printStackTrace();
		}
		String wallPaperId = null, shortcut = null, quickStart = null, themeId = null, autorun = null;
		if (dbDeskTopProperty != null) { // none stored: the defaults below
			dbDeskTopProperty.getBackGroundColor();
			dbDeskTopProperty.getFontColor();
			wallPaperId = dbDeskTopProperty.getWallPaperId();
			shortcut = dbDeskTopProperty.getShortcut();
			quickStart = dbDeskTopProperty.getQuickStart();
			themeId = dbDeskTopProperty.getThemeId();
			autorun=dbDeskTopProperty.getAutorun();
		}
		// The defaults are theme "vistablue" and wallpaper "emotion", and each of the three lists
		// defaults to "['allmyWorkList']". Stored double quotes become single quotes, so ["a","b"]
		// is set as ['a','b'].
		this.style(themeId!=null?themeId:"vistablue", wallPaperId!=null?wallPaperId:"emotion");
		this.desktopBean.setShortcut(shortcut != null ? shortcut.replaceAll("\"", "'") : "['allmyWorkList']");
		this.desktopBean.setAutorun(autorun != null ? autorun.replaceAll("\"", "'") : "['allmyWorkList']");
		this.desktopBean.setQuickstart(quickStart != null?quickStart.replaceAll("\"", "'"):"['allmyWorkList']");
	}

	/**
	 * Scans every wallpaper entry and compares the bean's own id, not its map key. A match
	 * overwrites the wallpaper fields of stylesBean; with no match, those fields keep their
	 * previous values. The CSS list is handled the same way for the theme.
	 */
	private void style(String theme,String wallpaper) {

		WallpaperBeanList wallpaperBeanList = WallpaperBeanManager.getEsbBeanList();
		Set set = wallpaperBeanList.getEsbBeanMap().entrySet();
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			WallpaperBean wallpaperBean = (WallpaperBean) mapEntry.getValue();
			if (wallpaperBean.getId().equals(wallpaper)) {
				stylesBean.setBackgroundcolor(wallpaperBean.getBackgroundcolor());
				stylesBean.setFontcolor(wallpaperBean.getFontcolor());
				stylesBean.setWallpaperfile(wallpaperBean.getPathtofile());
				stylesBean.setWallpaperid(wallpaperBean.getId());
				stylesBean.setWallpapername(wallpaperBean.getName());
				stylesBean.setWallpaperposition(wallpaperBean.getWallpaperposition());
			}
		}
		CssBeanList cssBeanList = CssBeanManager.getEsbBeanList();
		Set cssset = cssBeanList.getEsbBeanMap().entrySet();

		for (Iterator iterator = cssset.iterator(); iterator.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			CssBean cssBean = (CssBean) mapEntry.getValue();
			if (cssBean.getId().equals(theme)) {
				stylesBean.setTheme_id(cssBean.getId());
				stylesBean.setTheme_name(cssBean.getName());
				stylesBean.setTheme_path(cssBean.getPathtofile());
				stylesBean.setTransparency(cssBean.getTransparency());
			}
		}
	}

	public DesktopBean getDesktopBean() {
		return desktopBean;
	}

	public void setDesktopBean(DesktopBean desktopBean) {
		this.desktopBean = desktopBean;
	}

	public List<Module> getListmodule() {
		return listmodule;
	}

	public void setListmodule(List<Module> listmodule) {
		this.listmodule = listmodule;
	}

	public StylesBean getStylesBean() {
		return stylesBean;
	}

	public void setStylesBean(StylesBean stylesBean) {
		this.stylesBean = stylesBean;
	}

}
