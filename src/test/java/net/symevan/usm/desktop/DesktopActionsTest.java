/*
 * Runs the web desktop's Struts actions and DesktopManager over the sample organisation data, then
 * reads the results back through DbPerson. Reads come from the cached org model, so every write is
 * followed by DbSubSystemCacheManager.reload() before the check. Tests that change rows delete or
 * restore them in finally and reload again, so later tests see the sample data.
 */
package net.symevan.usm.desktop;

import static net.symevan.usm.TestDb.execute;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbDeskTopProperty;
import net.symevan.common.org.impl.database.DbModuleProperty;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonModuleProperty;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.userclient.usm.ws.server.ServerBeanList;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.ActionTestCase;
import net.symevan.usm.desktop.action.DesktopAction;
import net.symevan.usm.desktop.action.IconAction;
import net.symevan.usm.desktop.action.ModuleAction;
import net.symevan.usm.desktop.action.StyleAction;
import net.symevan.usm.desktop.action.WallpaperAction;
import net.symevan.usm.desktop.action.WebpageAction;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

/**
 * The web desktop's jobs through struts.xml. Writes go to p-admin and p-wang (no settings in the
 * sample data) and are deleted again.
 */
public class DesktopActionsTest extends ActionTestCase {

	@Test
	public void desktopShowsModulesMenusAndStyle() throws Exception {
		// run takes its type from the assignment, so the result is used as a DesktopAction without
		// a cast.
		DesktopAction a = run("desktop", "success", "personId", "p-zhang");
		assertEquals("vistablue", a.getDesktop().getCssBean().getId());
		assertEquals("emotion", a.getDesktop().getWallpaperBean().getId());
		String modules = "";
		// One "id url winCfg" line per module, so a single contains checks all three values
		// together.
		for (SystemModule m : a.getSystemModules())
			modules += m.getModule().getID() + " " + m.getUsmTypeUrl() + " " + m.getWinCfg() + "\n";
		// The module URL gains a usmType parameter, and the window configuration is the empty
		// object.
		assertTrue(modules, modules.contains("mod-doc http://127.0.0.1:8080/usm/doc.jsp?param['usmType']=doc {}"));
		assertTrue(modules, modules.contains("mod-mail "));
		assertTrue(a.getStartMenu(), a.getStartMenu().contains("\"id\":\"app-office\"") && a.getStartMenu().contains("mod-doc"));
		assertFalse(a.getStartMenu(), a.getStartMenu().contains("mod-news"));
		assertTrue(a.getSystemMenu(), a.getSystemMenu().contains("mod-news"));
		assertNull(a.getNdsMenu());
	}

	@Test
	public void desktopReportsDirectoryModulesNotRead() throws Exception {
		final List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord r) { logged.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		// The handler goes on the logger named "org." plus the action's class name. It is removed
		// in finally so later tests do not add to this list.
		Logger logger = Logger.getLogger("org." + DesktopAction.class.getName());
		logger.addHandler(handler);
		ServerBeanList settings = ServerBeanManager.getEsbBeanList();
		String ndssso = settings.getNdssso();
		// Turns on reading of directory modules. The settings object is shared, so the previous
		// value is saved and put back in finally.
		settings.setNdssso("true");
		try {
			// the directory password has changed since a login kept it
			execute("org", "insert into org_ssoperson (id, personid, ssoid, username, password) values ('x', 'p-zhang', ?, 'zhang', 'old')", settings.getSsoid());
			DbSubSystemCacheManager.reload();
			// The action still succeeds with no directory modules, and exactly one message reports
			// the failure.
			assertEquals(0, this.<DesktopAction>run("desktop", "success", "personId", "p-zhang").getNdsModule().size());
			assertEquals(logged.toString(), 1, logged.size());
		} finally {
			settings.setNdssso(ndssso);
			logger.removeHandler(handler);
			execute("org", "delete from org_ssoperson where id = 'x'");
			DbSubSystemCacheManager.reload();
		}
	}

	@Test
	public void subloginGivesDefaultStyleToPersonWithoutSettings() throws Exception {
		DesktopAction a = run("sublogin", "success", "personId", "p-li");
		assertEquals("vistaglass", a.getDesktop().getCssBean().getId());
		assertEquals("blueswirl", a.getDesktop().getWallpaperBean().getId());
	}

	/** desktopManager.jsp creates it from the request's personId. */
	@Test
	public void desktopManagerBuildsBeanWithStoredOrDefaultSettings() throws Exception {
		// The constructor does the work; its results are read from the desktopBean and stylesBean
		// fields.
		DesktopManager dm = new DesktopManager("p-zhang");
		assertEquals("['mail-win','doc-win']", dm.desktopBean.getShortcut());
		assertEquals("vistablue", dm.stylesBean.getTheme_id());
		assertEquals("emotion", dm.stylesBean.getWallpaperid());
		assertTrue(dm.desktopBean.getStartmenu(), dm.desktopBean.getStartmenu().contains("mod-doc"));
		assertTrue(dm.desktopBean.getStartmenudata(), dm.desktopBean.getStartmenudata().contains("text:'公文',"));
		// For this person without stored settings, DesktopManager falls back to vistablue and
		// emotion, not the vistaglass and blueswirl that sublogin gives the same person.
		dm = new DesktopManager("p-li");
		assertEquals("['allmyWorkList']", dm.desktopBean.getQuickstart());
		assertEquals("vistablue", dm.stylesBean.getTheme_id());
		assertEquals("emotion", dm.stylesBean.getWallpaperid());
	}

	@Test
	public void desktopManagerQuotesAModuleNameWithAnApostrophe() throws Exception {
		try {
			// An apostrophe must come out as \' inside the single-quoted text value, or it would
			// end the string early.
			execute("org", "update ro_module set cnname = ? where uuid = 'mod-doc'", "Zhang's Docs");
			DbSubSystemCacheManager.reload();
			String data = new DesktopManager("p-zhang").desktopBean.getStartmenudata();
			assertTrue(data, data.contains("text:'Zhang\\'s Docs',"));
		} finally {
			execute("org", "update ro_module set cnname = '公文' where uuid = 'mod-doc'");
			DbSubSystemCacheManager.reload();
		}
	}

	@Test
	public void saveStylesStoresThemeAndList() throws Exception {
		try {
			// With "what" set to "shortcut", the ids JSON array is stored as the shortcut list
			// next to the theme and wallpaper; the colours are sent but not checked.
			run("saveStyles", "success", "personid", "p-admin", "theme", "vistablack", "wallpaper", "bluecurtain",
					"backgroundcolor", "000000", "fontcolor", "FFFFFF", "what", "shortcut", "ids", "[\"news-win\"]");
			DbSubSystemCacheManager.reload();
			DbDeskTopProperty d = person("p-admin").getDbDeskTopProperty();
			assertEquals("vistablack bluecurtain [\"news-win\"]", d.getThemeId() + " " + d.getWallPaperId() + " " + d.getShortcut());
		} finally {
			clean("org_desktopproperty", "p-admin");
		}
	}

	/** The window ids are the modules' ennames with "-win" (the action strips it). */
	@Test
	public void saveStylesModuleStoresWindowBounds() throws Exception {
		try {
			// Each entry is windowId:x:y:width:height, separated by commas.
			// "mail-win:10:20:300:200" becomes x 10, y 20, width 300, height 200 for mod-mail, and
			// only that module is checked.
			run("saveStylesModule", "success", "personid", "p-wang", "ids", "qo-preferences:0:0:0:0,mail-win:10:20:300:200");
			DbSubSystemCacheManager.reload();
			assertEquals("10 20 300 200", bounds(person("p-wang").getModulePropertyByModuleId("mod-mail")));
		} finally {
			clean("org_moduleproperty", "p-wang");
		}
	}

	@Test
	public void personSetingUpdateStoresDesktopAndModuleProperties() throws Exception {
		try {
			// Here the module is named without "-win": "news:1:2:3:4" is stored for mod-news as x
			// 1, y 2, width 3, height 4, while desktop.themeId fills the desktop property.
			run("personSetingUpdate", "success", "personId", "p-admin", "desktop.themeId", "vistablack", "modulePropertys", "news:1:2:3:4");
			DbSubSystemCacheManager.reload();
			assertEquals("vistablack", person("p-admin").getDbDeskTopProperty().getThemeId());
			assertEquals("1 2 3 4", bounds(person("p-admin").getModulePropertyByModuleId("mod-news")));
		} finally {
			clean("org_desktopproperty", "p-admin");
			clean("org_moduleproperty", "p-admin");
		}
	}

	@Test
	public void systemModuleUpdateTakesNamedMap() throws Exception {
		try {
			// moduleStringList names the map key "modules.news", whose .x, .y, .width and .height
			// parameters fill that entry, stored for mod-news as 5 6 700 500.
			run("systemModuleUpdate", "success", "personId", "p-wang", "moduleIdList", "mod-news", "moduleStringList", "modules.news",
					"modules.news.x", "5", "modules.news.y", "6", "modules.news.width", "700", "modules.news.height", "500");
			DbSubSystemCacheManager.reload();
			assertEquals("5 6 700 500", bounds(person("p-wang").getModulePropertyByModuleId("mod-news")));
		} finally {
			clean("org_moduleproperty", "p-wang");
		}
	}

	@Test
	public void personalModuleAddUpdateRecycleDelete() throws Exception {
		try {
			// getModuleId gives the generated id that every later step uses.
			String id = this.<ModuleAction>run("addModule", "success", "personId", "p-wang", "module.path", "docs").getModuleId();
			DbSubSystemCacheManager.reload();
			assertEquals("docs", person("p-wang").getPersonModulePropertyById(id).getPath());

			run("moduleUpdate", "success", "personId", "p-wang", "moduleId", id, "module.path", "work");
			DbSubSystemCacheManager.reload();
			// Updating keeps a single row for the person instead of adding a second one.
			assertEquals(1, person("p-wang").getPersonModulePropertyList().size());
			assertEquals("work", person("p-wang").getPersonModulePropertyById(id).getPath());

			run("removeModules2Recycler", "success", "personId", "p-wang", "moduleIdList", id);
			DbSubSystemCacheManager.reload();
			DbPersonModuleProperty m = person("p-wang").getPersonModulePropertyById(id);
			// Recycling keeps the row but sets its path to RECYCLER and its status to 1.
			assertEquals("RECYCLER 1", m.getPath() + " " + m.getModuleStatus());

			run("deleteModules", "success", "personId", "p-wang", "moduleIdList", id);
			DbSubSystemCacheManager.reload();
			assertNull(person("p-wang").getPersonModulePropertyById(id));
		} finally {
			// Deletes any rows left behind if an assertion stopped the sequence early.
			clean("org_personmodule", "p-wang");
		}
	}

	@Test
	public void webpageGivesMenuTreeOfModulesUnderApps() throws Exception {
		WebpageAction a = run("webpage", "success", "personId", "p-zhang");
		// The JSON is a tree: one top node, whose children are the applications, whose children
		// are the module leaves with id and icon.
		JSONArray tree = JSONArray.fromObject(a.getJsonStr());
		assertEquals(1, tree.size());
		JSONObject top = tree.getJSONObject(0);
		assertEquals("16416", top.getString("id"));
		JSONObject office = top.getJSONArray("children").getJSONObject(0);
		assertEquals("app-office", office.getString("id"));
		String leaves = office.getJSONArray("children").toString();
		assertTrue(leaves, leaves.contains("\"id\":\"mod-doc\"") && leaves.contains("\"icon\":\"images/doc.png\""));
	}

	@Test
	public void webpageKeepsSiblingAppsOfTheSameIndex() throws Exception {
		try {
			// app-pub gets serialindex '1' and is set back to '2' in finally; the top node must
			// still hold both applications with the equal index.
			execute("org", "update ro_application set serialindex = '1' where uuid = 'app-pub'");
			DbSubSystemCacheManager.reload();
			WebpageAction a = run("webpage", "success", "personId", "p-li");
			assertEquals(2, JSONArray.fromObject(a.getJsonStr()).getJSONObject(0).getJSONArray("children").size());
		} finally {
			execute("org", "update ro_application set serialindex = '2' where uuid = 'app-pub'");
			DbSubSystemCacheManager.reload();
		}
	}

	@Test
	public void getIconsListsImageFiles() throws Exception {
		// A servlet context whose resources come from src/main/webapp on disk, so the action's
		// image folder resolves to real files.
		servletContext = new MockServletContext("file:src/main/webapp", null);
		// Every image gets the same fixed modification time so the formatted lastmod compares
		// exactly; GregorianCalendar counts months from zero.
		for (File image : new File("src/main/webapp/desktop/widgets/jdsexplorer/resouces/images").listFiles())
			image.setLastModified(new GregorianCalendar(2024, 4, 6, 17, 19, 21).getTimeInMillis());
		IconAction a = run("getIcons", "success");
		JSONArray images = JSONObject.fromObject(a.jsonstr).getJSONArray("images");
		assertEquals(2, images.size());
		for (int i = 0; i < images.size(); i++) {
			JSONObject icon = images.getJSONObject(i);
			// Each url is the folder path under the webapp followed by the file name.
			assertEquals("desktop/widgets/jdsexplorer/resouces/images/" + icon.getString("name"), icon.getString("url"));
			assertTrue(icon.toString(), Integer.parseInt(icon.getString("size")) > 0);
			// hours of the day and minutes
			assertEquals("2024-05-06 17:19", icon.getString("lastmod"));
		}
	}

	@Test
	public void themesAndWallpapersOfSettings() throws Exception {
		StyleAction s = run("style", "success");
		assertTrue(s.getCssBeanList().getEsbBeanMap().containsKey("vistaglass"));
		WallpaperAction w = run("wallpaper", "success");
		assertEquals("Blue Swirl", w.getList().getEsbBeanMap().get("blueswirl").getName());
		run("jdsClient", "success");
		// as jdsClient.jsp reads them
		ValueStack stack = ActionContext.getContext().getValueStack();
		assertEquals("vistablue", stack.findValue("themes[0].id", true));
		assertEquals("emotion", stack.findValue("wallpapers[0].id", true));
	}

	private static DbPerson person(String id) throws Exception {
		return (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(id);
	}

	private static String bounds(DbModuleProperty p) {
		// Gives x y width height separated by spaces, the form of the expected strings.
		return p.getX() + " " + p.getY() + " " + p.getWidth() + " " + p.getHeight();
	}

	/** Deletes the person's rows of the table and reloads the org model. */
	private static void clean(String table, String personId) throws Exception {
		// The table name is joined into the SQL, and callers pass only this class's fixed table
		// names.
		execute("org", "delete from " + table + " where personid = ?", personId);
		DbSubSystemCacheManager.reload();
	}
}
