/*
 * Both public methods follow the same steps. They locate server_config.xml as a file through
 * ServiceConfig.getResource, parse it into a DOM, change it, and write the whole document back
 * over the file. They then reload ServerBeanManager. Properties are found by bean introspection,
 * so a new ServerBean property with a getter and setter is written without any change here.
 */
package net.symevan.userclient.usm.ws;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.symevan.userclient.usm.ws.server.ServerBean;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.xmlproxy.ServiceConfig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes server entries into server_config.xml, the file found on the classpath, in the shape
 * ServerBeanManager reads: a &lt;configid&gt; per server and an element named after the server id
 * holding one child per ServerBean property. After writing, the server list is reloaded.
 */
public class XMLTools {

	private static final String configName = "server_config.xml";

	private static final String configId = "configid";

	/**
	 * Sets the properties the bean carries (those not null) in the element of bean's id; a
	 * property missing from the element is added to it.
	 */
	public void xmlUpdateDemo(ServerBean bean) {
		File file = getFile();
		Document doc = read(file);
		// Only a direct child of the root named exactly as the id is found. A missing one stops
		// the update before anything is written.
		Element server = child(doc.getDocumentElement(), bean.getId());
		if (server == null) {
			throw new IllegalArgumentException("no server " + bean.getId() + " in " + configName);
		}
		writeProperties(doc, server, bean, false);
		write(doc, file);
	}

	/**
	 * Adds a &lt;configid&gt; after the last one and a new element for the server with all its
	 * properties (a null one as empty).
	 */
	public void xmlWriteDemoByDocument(ServerBean bean) {
		File file = getFile();
		Document doc = read(file);
		Element root = doc.getDocumentElement();

		// Placed after the last existing <configid>, or before the root's first child when there
		// is none. A newline and tab go in front so the file keeps its indentation.
		Element id = doc.createElement(configId);
		id.setTextContent(bean.getId());
		Node last = null;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (configId.equals(n.getNodeName())) {
				last = n;
			}
		}
		Node before = last == null ? root.getFirstChild() : last.getNextSibling();
		root.insertBefore(doc.createTextNode("\n\t"), before);
		root.insertBefore(id, before);

		// The server id becomes an element name, so it must be a legal XML name. Otherwise
		// createElement throws a DOMException and nothing is written.
		Element server = doc.createElement(bean.getId());
		root.appendChild(doc.createTextNode("\n\t"));
		root.appendChild(server);
		root.appendChild(doc.createTextNode("\n"));
		writeProperties(doc, server, bean, true);
		write(doc, file);
	}

	private void writeProperties(Document doc, Element server, ServerBean bean, boolean all) {
		try {
			// Stopping at Object.class leaves out getClass. Properties without both a getter and a
			// setter, such as checkTimes, are skipped below.
			PropertyDescriptor[] props = Introspector.getBeanInfo(ServerBean.class, Object.class)
					.getPropertyDescriptors();
			for (int i = 0; i < props.length; i++) {
				if (props[i].getWriteMethod() == null || props[i].getReadMethod() == null) {
					continue;
				}
				Object value = props[i].getReadMethod().invoke(bean);
				// For example, an update with a bean carrying only url changes just <url> and
				// keeps every other child's text.
				if (value == null && !all) {
					continue;
				}
				Element prop = child(server, props[i].getName());
				if (prop == null) {
					prop = doc.createElement(props[i].getName());
					server.appendChild(doc.createTextNode("\n\t\t"));
					server.appendChild(prop);
				}
				prop.setTextContent(value == null ? "" : value.toString());
			}
			// Adds the newline before the closing tag when the last child is an element, as it is
			// after new properties were appended. An element that already ends in whitespace is
			// left alone.
			if (server.getLastChild() == null || server.getLastChild().getNodeType() != Node.TEXT_NODE) {
				server.appendChild(doc.createTextNode("\n\t"));
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read server bean " + bean.getId(), e);
		}
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static File getFile() {
		URL url = ServiceConfig.getResource(configName);
		try {
			// A resource inside a jar has no file behind it, so new File fails and this method
			// throws. It also throws when the file is not found and url is null.
			return new File(url.toURI());
		} catch (Exception e) {
			throw new IllegalStateException("cannot write " + url, e);
		}
	}

	private static Document read(File file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	private static void write(Document doc, File file) {
		OutputStream out = null;
		try {
			// Keeps the transformer from writing standalone="no" into the XML declaration.
			doc.setXmlStandalone(true);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			out = new FileOutputStream(file);
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new IllegalStateException("cannot write " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only after a successful write, since every failure above throws.
		ServerBeanManager.readLoad();
	}
}
