/*
 * Struts action that gives a client page its lists of themes and wallpapers. execute only returns
 * SUCCESS, and the view then reads the list getters. getThemes and getWallpapers each build their
 * list on the first call: they copy the id, name, file path and thumbnail path of every bean in
 * the CSS or wallpaper bean map into a Theme, then keep the list in the field. Both bean kinds map
 * to the same Theme class.
 */
package net.symevan.userclient.usm.action;

import com.opensymphony.xwork2.Action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.symevan.usm.xmlproxy.css.CssBean;
import net.symevan.usm.xmlproxy.css.CssBeanList;
import net.symevan.usm.xmlproxy.css.CssBeanManager;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBean;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBeanList;
import net.symevan.usm.xmlproxy.wallpaper.WallpaperBeanManager;

public class JdsClientAction implements Action {
	public List<Launcher> launchers;
	public List<Theme> themes;
    public List<Theme> wallpapers;
    
    public List<Theme> getWallpapers() {
    	// The list is built only once per action instance. A list already built, or one set from
    	// outside, is returned as is, so beans added to the map later are not seen. Entries follow
    	// the iteration order of the map's entry set.
    	if(wallpapers==null){
    		wallpapers = new ArrayList<Theme>();
			new WallpaperBeanManager();
			WallpaperBeanList xblist = WallpaperBeanManager.getEsbBeanList();
			Set set = xblist.getEsbBeanMap().entrySet();
			Iterator it =set.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				WallpaperBean xb = (WallpaperBean)entry.getValue();
				Theme theme = new Theme();
				theme.setPathtofile(xb.getPathtofile());
				theme.setId(xb.getId());
				theme.setPathtothumbnail(xb.getPathtothumbnail());
				theme.setName(xb.getName());
	    		wallpapers.add(theme);
			}
    	}
		return wallpapers;
	}

    public List<Theme> getThemes() {
    	if(themes==null){
    		themes = new ArrayList<Theme>();
			new CssBeanManager();
			// Same copy as getWallpapers, but read from the CSS bean map; each bean's id, name and
			// both paths end up in one Theme.
			CssBeanList xblist = CssBeanManager.getEsbBeanList();
			Set set = xblist.getEsbBeanMap().entrySet();
			Iterator it =set.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				CssBean xb = (CssBean)entry.getValue();
				Theme theme = new Theme();
				theme.setPathtofile(xb.getPathtofile());
				theme.setId(xb.getId());
				theme.setPathtothumbnail(xb.getPathtothumbnail());
				theme.setName(xb.getName());
	    		themes.add(theme);
			}
    	}
		return themes;
	}

	/**
	 * A non-null list set here stops getThemes from building its list from the CSS beans.
	 */
	public void setThemes(List<Theme> themes) {
		this.themes = themes;
	}
	
    public List<Launcher> getLaunchers() {
    	// The field is replaced on every call, so a list passed to setLaunchers is never returned
    	// and the result is always empty.
    	launchers = new ArrayList<Launcher>();
    	new Launcher();
		return launchers;
	}

	public void setLaunchers(List<Launcher> launchers) {
		this.launchers = launchers;
	}

	public String execute() throws Exception {
			return SUCCESS;
	}

    
    
    class Launcher{
    	public String shortcut;
    	public String autorun;
    	public String quickstart;
		public String getAutorun() {
			return autorun;
		}
		public void setAutorun(String autorun) {
			this.autorun = autorun;
		}
		public String getQuickstart() {
			return quickstart;
		}
		public void setQuickstart(String quickstart) {
			this.quickstart = quickstart;
		}
		public String getShortcut() {
			return shortcut;
		}
		public void setShortcut(String shortcut) {
			this.shortcut = shortcut;
		}
    }
    
    /**
     * One record type shared by themes and wallpapers; the getters expose its four values to the
     * view.
     */
    class Theme{    	
    	public String id;
    	public String name;
    	public String pathtothumbnail;
    	public String pathtofile;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPathtofile() {
			return pathtofile;
		}
		public void setPathtofile(String pathtofile) {
			this.pathtofile = pathtofile;
		}
		public String getPathtothumbnail() {
			return pathtothumbnail;
		}
		public void setPathtothumbnail(String pathtothumbnail) {
			this.pathtothumbnail = pathtothumbnail;
		}
    }
}
