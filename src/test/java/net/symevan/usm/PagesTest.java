/*
 * Starts the web app from src/main/webapp in an embedded Jetty once per class, on a port the
 * system picks, and fetches pages over HTTP. The tests then check the rendered text line by line.
 */
package net.symevan.usm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import net.symevan.standin.StandIns;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The answers as the web app serves them: src/main/webapp (web.xml, struts.xml, the JSP views) in
 * an embedded Jetty on 127.0.0.1, over the stand-ins.
 */
public class PagesTest {

	private static Server server;

	private static String url;

	@BeforeClass
	public static void startWebApp() throws Exception {
		StandIns.start(true);
		// Port 0 takes a free port, and the real one is read from the connector after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// Inserts annotation scanning before jetty-web.xml configuration, so annotated components
		// and initializers in the app are found.
		Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
				AnnotationConfiguration.class.getName());
		WebAppContext app = new WebAppContext("src/main/webapp", "/usm");
		// Limits the container jar scan to jars whose path ends in struts2-core-<anything>.jar.
		app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts2-core-[^/]*\\.jar$");
		// Parent-first loading makes the app use the test classpath's classes, so it sees the same
		// static state started above.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		// The first connector is the one created from the address given to the Server.
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/usm/";
	}

	@AfterClass
	public static void stopWebApp() throws Exception {
		server.stop();
	}

	private static String get(String path) throws Exception {
		InputStream in = new URL(url + path).openStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			body.write(b);
		in.close();
		// The body is decoded only after all bytes are read, so UTF-8 characters split across
		// reads stay whole.
		return body.toString("UTF-8");
	}

	@Test
	public void loginAnswerShowsTheDesktop() throws Exception {
		String page = get("login.action?username=zhang&password=123");
		// The answer is plain key=value lines, so surrounding newlines pin each value to a whole
		// line.
		assertTrue(page, page.contains("personId=p-zhang\n") && page.contains("\ntheme=vistablue\nwallpaper=emotion\n"));
		assertTrue(page, page.contains("\nmodule=mod-doc url=") && page.contains("\nstartMenu=[{\"id\":\"app-office\""));
	}

	@Test
	public void desktopPrintsModuleUrlsAsTheyAre() throws Exception {
		String page = get("desktop.action?personId=p-li");
		assertTrue(page, page.contains("url=http://127.0.0.1:8080/usm/news.jsp?type=1&param['usmType']=news winCfg="));
	}

	@Test
	public void showAnswersTheValueAlone() throws Exception {
		assertEquals("http://127.0.0.1:8080/usm/sso-demo?user=zhang&pwd=oa123", get("sso.action?personId=p-zhang&moduleId=mod-doc"));
	}
}
