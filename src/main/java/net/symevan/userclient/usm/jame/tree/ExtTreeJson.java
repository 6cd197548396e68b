/*
 * Wraps what one ExtNodeBean writes into a JSON array, trimming the trailing comma that the node
 * output ends with; serializ covers the node itself, and serializChild covers what the node's own
 * serializChild writes.
 */
package net.symevan.userclient.usm.jame.tree;

public class ExtTreeJson {
	public static final String TOPID = "toproot";

	ExtNodeBean node;

	public void serializ(StringBuffer layoutJson, String choose) {
		layoutJson.append("[");
		node.serializ(layoutJson, choose);
		// Unlike serializChild, this removes the last character without checking it, so the node
		// must have written at least one entry.
		layoutJson.deleteCharAt(layoutJson.length() - 1);
		layoutJson.append("]");
	}

	// 子节点，树集合表示
	public void serializChild(StringBuffer layoutJson, String choose) {
		layoutJson.append("[");
		node.serializChild(layoutJson, choose);
		// a node with no children writes nothing: keep the "["
		if (layoutJson.charAt(layoutJson.length() - 1) == ',')
			layoutJson.deleteCharAt(layoutJson.length() - 1);
		layoutJson.append("]");
	}

	public ExtNodeBean getNode() {
		return node;
	}

	public void setNode(ExtNodeBean node) {
		this.node = node;
	}

}
