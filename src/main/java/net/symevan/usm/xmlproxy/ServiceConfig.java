package net.symevan.usm.xmlproxy;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML settings file from the classpath. The file is read anew by every instance, so a
 * changed file is seen by the next one.
 * <p>
 * getValue("k") is the text of the first &lt;k&gt; under the root element, getValue("a.b") the text
 * of &lt;b&gt; inside &lt;a&gt;, and getValues("k") the texts of every &lt;k&gt; under the root.
 * A missing element gives null.
 */
public class ServiceConfig {

	private Element root;

	public ServiceConfig(String fileName) {
		URL url = getResource(fileName);
		if (url == null) {
			throw new IllegalArgumentException("config file not found on the classpath: " + fileName);
		}
		InputStream in = null;
		try {
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			in = connection.getInputStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			root = doc.getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read config file " + fileName, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The URL of a settings file on the classpath, or null.
	 */
	public static URL getResource(String fileName) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(fileName);
		if (url == null) {
			url = ServiceConfig.class.getClassLoader().getResource(fileName);
		}
		return url;
	}

	public String getValue(String key) {
		Element element = root;
		String[] names = key.split("\\.");
		for (int i = 0; i < names.length && element != null; i++) {
			element = firstChild(element, names[i]);
		}
		return element == null ? null : element.getTextContent().trim();
	}

	public String[] getValues(String key) {
		List<String> values = new ArrayList<String>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(key)) {
				values.add(n.getTextContent().trim());
			}
		}
		return values.toArray(new String[values.size()]);
	}

	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}
}
