/* Stand-in for the framework's common settings (not this project's code): reads common_config.xml from the classpath. */
package net.symevan.common;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * getValue("a.b") is the text of &lt;a&gt;&lt;b&gt; under the root element, getValue("k") the text of its
 * first &lt;k&gt; child; getValues("k") the texts of every &lt;k&gt; element.
 */
public class CommonConfig {

	private static final String FILE = "/common_config.xml";

	private static Document doc;

	private static synchronized Document getDocument() {
		if (doc == null) {
			try {
				InputStream in = CommonConfig.class.getResourceAsStream(FILE);
				try {
					doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + FILE, e);
			}
		}
		return doc;
	}

	public static String getValue(String key) {
		Element e = getDocument().getDocumentElement();
		String[] names = key.split("\\.");
		for (int i = 0; i < names.length && e != null; i++) {
			e = firstChild(e, names[i]);
		}
		return e == null ? null : e.getTextContent().trim();
	}

	public static String[] getValues(String key) {
		NodeList nodes = getDocument().getElementsByTagName(key);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getTextContent().trim());
		}
		return values.toArray(new String[values.size()]);
	}

	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}
}
