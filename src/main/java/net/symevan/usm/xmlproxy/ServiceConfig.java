/*
 * The constructor parses the file once and keeps only the root element. Every lookup then walks
 * direct children from there, always taking the first match by tag name. getBeanMap combines
 * getValues and getValue to turn repeated id entries into beans.
 */
package net.symevan.usm.xmlproxy;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.cglib.beans.BeanMap;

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
			// Turns off URL connection caching, so a changed file, even one inside a jar, is read
			// fresh rather than from a cached copy.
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
		// The thread's context class loader is tried first, and the class's own loader is the
		// fallback when that finds nothing.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(fileName);
		if (url == null) {
			url = ServiceConfig.class.getClassLoader().getResource(fileName);
		}
		return url;
	}

	public String getValue(String key) {
		Element element = root;
		// For example, "a.b" with two <a> elements reads <b> from the first <a> only.
		String[] names = key.split("\\.");
		for (int i = 0; i < names.length && element != null; i++) {
			element = firstChild(element, names[i]);
		}
		return element == null ? null : element.getTextContent().trim();
	}

	public String[] getValues(String key) {
		List<String> values = new ArrayList<String>();
		// Only direct children of the root count. Nested elements of the same name are ignored,
		// and no match gives an empty array.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(key)) {
				values.add(n.getTextContent().trim());
			}
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * One bean of the type per &lt;configid&gt;, in their order, keyed by the id; each bean property
	 * is filled with the text of the child of the same name in the element named by the id.
	 */
	public <T> Map<String, T> getBeanMap(String configId, Class<T> type) {
		Map<String, T> beans = new LinkedHashMap<String, T>();
		String ids[] = getValues(configId);
		for (int i = 0; i < ids.length; i++) {
			try {
				// The type needs a public no-argument constructor. Each property BeanMap lists is
				// set from the file, or to null when the element is missing. A String that does
				// not fit a property's type ends in IllegalStateException.
				T bean = type.newInstance();
				BeanMap beanmap = BeanMap.create(bean);
				Iterator it = beanmap.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					beanmap.put(key, getValue(ids[i] + "." + key));
				}
				// A repeated id replaces the earlier bean but keeps its first position.
				beans.put(ids[i], bean);
			} catch (Exception e) {
				throw new IllegalStateException("cannot make " + type.getName(), e);
			}
		}
		return beans;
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
