/*
 * A tree is built with addChild and then written out depth first. serializ writes a node's own
 * keys and then hands its children to serializChild, which calls serializ on each child in
 * insertion order. The same choose value is passed all the way down, so one call decides "checked"
 * for the whole subtree.
 */
package net.symevan.userclient.usm.jame.tree;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.util.JSONUtils;

/**
 * One node of an Ext tree. serializ writes the node as a JSON object followed by one ',' (which
 * ExtTreeJson removes after the last one); its children go into a "children" array.
 */
public class ExtNodeBean {

	private String id;

	private String text;

	private String cnName;

	private String uid;

	/**
	 * "true" or "false".
	 */
	private String leaf;

	private String icon;

	private Object orglevel;

	private ExtNodeBean parent;

	private List<ExtNodeBean> children = new ArrayList<ExtNodeBean>();

	/**
	 * Writes this node and its subtree, e.g. {"id":"a","text":"A","leaf":false,"children":[...]},
	 * adding "checked":false to every node when choose is "true".
	 */
	public void serializ(StringBuffer out, String choose) {
		out.append("{");
		out.append("\"id\":").append(quote(id));
		out.append(",\"text\":").append(quote(text));
		// Written as a JSON boolean, so only the exact string "true" gives true; null or "TRUE"
		// give false.
		out.append(",\"leaf\":").append("true".equals(leaf));
		if (icon != null)
			out.append(",\"icon\":").append(quote(icon));
		if (cnName != null)
			out.append(",\"cnName\":").append(quote(cnName));
		if (uid != null)
			out.append(",\"uid\":").append(quote(uid));
		// A Number goes out bare and anything else is quoted: Integer 3 gives "orglevel":3, while
		// the string "3" gives "orglevel":"3".
		if (orglevel != null)
			out.append(",\"orglevel\":").append(
					orglevel instanceof Number ? orglevel.toString() : quote(orglevel.toString()));
		if ("true".equals(choose))
			out.append(",\"checked\":false");
		if (children.size() > 0) {
			out.append(",\"children\":[");
			serializChild(out, choose);
			// Every child ends with ',', and this removes the last one. children is non-empty
			// here, so the character removed is always that comma.
			out.deleteCharAt(out.length() - 1);
			out.append("]");
		}
		out.append("},");
	}

	/**
	 * Writes each child as serializ does, each followed by ','.
	 */
	public void serializChild(StringBuffer out, String choose) {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).serializ(out, choose);
		}
	}

	/**
	 * A null value becomes the JSON literal null rather than a quoted string.
	 */
	private static String quote(String s) {
		return s == null ? "null" : JSONUtils.quote(s);
	}

	public void addChild(ExtNodeBean child) {
		children.add(child);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setOrglevel(Object orglevel) {
		this.orglevel = orglevel;
	}

	public void setParent(ExtNodeBean parent) {
		this.parent = parent;
	}
}
