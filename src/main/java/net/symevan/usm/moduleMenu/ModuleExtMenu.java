/*
 * The constructor does all the work once. For each module it records the module under its first
 * app and walks up the parents, filling two maps from a parent app id to its child apps and child
 * modules. getChildTree then reads those maps recursively from a starting app and emits nested
 * JSON. Nothing changes after construction.
 */
package net.symevan.usm.moduleMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.util.JSONUtils;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.impl.database.DbModule;

/**
 * The start menu of a list of modules as an Ext tree: each module sits under the first app of its
 * app list, and each app under its parent app, up to the top app (topAppId) or, without one, up to
 * the root app. getChildTree gives the JSON array below that app, e.g.
 * [{"id":"app-office","text":"办公","leaf":false,"children":[{"id":"mod-mail","text":"邮件",
 * "leaf":true,"enName":"mail","url":"...","icon":"..."}]}]. Apps are ordered by index,
 * modules keep the order of the list.
 */
public class ModuleExtMenu {

	/**
	 * Id of the app the menu starts from: topAppId, or else the root app reached.
	 */
	public String sysid;

	private String topAppId;

	/**
	 * Filled only when no topAppId is given, in the order the roots are first reached.
	 */
	private List<String> rootIds = new ArrayList<String>();

	private Map<String, Map<String, App>> childApps = new HashMap<String, Map<String, App>>();

	private Map<String, Map<String, Module>> childModules = new HashMap<String, Map<String, Module>>();

	public ModuleExtMenu(List<? extends Module> modules, String topAppId) {
		this.topAppId = topAppId;
		this.sysid = topAppId;
		for (int i = 0; i < modules.size(); i++) {
			Module module = modules.get(i);
			List<App> apps = module.getAppList();
			// A module with no app is left out of the menu.
			if (apps == null || apps.size() == 0)
				continue;
			App app = apps.get(0);
			child(childModules, app.getID()).put(module.getID(), module);
			// The importers write the root app as its own parent, so that also ends the walk.
			App parent;
			// Example: module M is under app A, A's parent is B, B's parent is R, and R is its own
			// parent. The walk records A under B and B under R, then stops at R, which becomes a
			// root. With topAppId B it stops at B instead. A chain that never reaches topAppId is
			// still recorded, but it is never printed.
			while (!app.getID().equals(topAppId) && (parent = app.getParent()) != null
					&& !parent.getID().equals(app.getID())) {
				child(childApps, parent.getID()).put(app.getID(), app);
				app = parent;
			}
			if (topAppId == null && !rootIds.contains(app.getID())) {
				rootIds.add(app.getID());
				if (sysid == null)
					sysid = app.getID();
			}
		}
	}

	/**
	 * The JSON array of the apps and modules below app id, or below the start app when id is null.
	 */
	public String getChildTree(String id) {
		StringBuffer out = new StringBuffer("[");
		if (id == null && topAppId == null) {
			for (int i = 0; i < rootIds.size(); i++)
				appendChildren(out, rootIds.get(i));
		} else {
			appendChildren(out, id == null ? topAppId : id);
		}
		// Removes the ',' after the last node; an empty result stays "[" and becomes "[]".
		if (out.length() > 1)
			out.deleteCharAt(out.length() - 1);
		return out.append("]").toString();
	}

	/**
	 * Appends the nodes below app appId, each followed by ','.
	 */
	private void appendChildren(StringBuffer out, String appId) {
		Map<String, App> apps = childApps.get(appId);
		if (apps != null) {
			List<App> list = new ArrayList<App>(apps.values());
			Collections.sort(list, new Comparator<App>() {
				public int compare(App a1, App a2) {
					// A null index counts as 0, so apps without an index come before apps with a
					// positive one.
					return index(a1) - index(a2);
				}
			});
			for (int i = 0; i < list.size(); i++) {
				App app = list.get(i);
				out.append("{\"id\":").append(quote(app.getID()));
				out.append(",\"text\":").append(quote(app.getName()));
				out.append(",\"leaf\":false,\"children\":");
				// Recurses through getChildTree, so each app's children come out as a nested array
				// of their own.
				out.append(getChildTree(app.getID()));
				out.append("},");
			}
		}
		Map<String, Module> modules = childModules.get(appId);
		if (modules != null) {
			for (Module module : modules.values()) {
				out.append("{\"id\":").append(quote(module.getID()));
				out.append(",\"text\":").append(quote(module.getName()));
				out.append(",\"leaf\":true");
				out.append(",\"enName\":").append(quote(module.getEnName()));
				out.append(",\"url\":").append(quote(module.getUrl()));
				if (module instanceof DbModule)
					out.append(",\"icon\":").append(quote(((DbModule) module).getIcon()));
				out.append("},");
			}
		}
	}

	private static <T> Map<String, T> child(Map<String, Map<String, T>> map, String id) {
		Map<String, T> children = map.get(id);
		if (children == null) {
			// An id put again replaces the value but keeps its first position, so an app reached
			// from several modules appears once.
			children = new LinkedHashMap<String, T>();
			map.put(id, children);
		}
		return children;
	}

	private static int index(App app) {
		return app.getIndex() == null ? 0 : app.getIndex().intValue();
	}

	private static String quote(String s) {
		return s == null ? "null" : JSONUtils.quote(s);
	}
}
