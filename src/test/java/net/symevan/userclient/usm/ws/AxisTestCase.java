/*
 * Gives web-service tests a real SOAP endpoint. startAxis starts one embedded server,
 * useAxisServer points the shared "local" setting at it and clears the recorded calls before each
 * test, and call() sends requests to it. The global handlers set up an ActionContext from the
 * current test's dispatcher around each served call and clear it afterwards. Helpers reset a
 * person's presence, poll for background work and count recorded calls.
 */
package net.symevan.userclient.usm.ws;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.WSMsgFactory;
import net.symevan.usm.ActionTestCase;
import net.symevan.userclient.usm.ws.server.ServerBean;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

import org.apache.axis.Constants;
import org.apache.axis.Handler;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.dispatcher.PrepareOperations;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionContext;
import ws.symevan.net.ServerMsg;

/**
 * Serves the project's server-config.wsdd with an embedded Axis server on 127.0.0.1 (once per JVM)
 * and points the server "local" of server_config.xml at it. Before each call the Axis thread gets an
 * ActionContext built by Struts' own PrepareOperations, as the Struts filter builds it for
 * /services/* in the web app; each served operation is recorded in calls ("JDSServer.login").
 */
public abstract class AxisTestCase extends ActionTestCase {

	/**
	 * Base address of the server. It is null until the first startAxis, and once set it makes
	 * later calls return at once.
	 */
	protected static String url;

	/**
	 * The list is written by Axis threads and read by tests, so count copies it before counting.
	 */
	protected static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * volatile because Axis threads read it while the test thread sets it in useAxisServer.
	 */
	private static volatile Dispatcher current;

	@BeforeClass
	public static synchronized void startAxis() throws Exception {
		// Being synchronized, together with this null check, makes the server start only once.
		if (url != null)
			return;
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new FileProvider("src/main/webapp/WEB-INF/server-config.wsdd") {
			public Handler getGlobalRequest() {
				return new BasicHandler() {
					public void invoke(MessageContext mc) {
						// Drops any context the thread still holds before building one for this
						// request.
						ActionContext.clear();
						MockHttpServletRequest request = new MockHttpServletRequest("POST", "/services/" + mc.getTargetService());
						// The caller's address from Axis becomes the request's remote address.
						request.setRemoteAddr((String) mc.getProperty(Constants.MC_REMOTE_ADDR));
						new PrepareOperations(current).createActionContext(request, new MockHttpServletResponse());
					}
				};
			}

			public Handler getGlobalResponse() {
				return new BasicHandler() {
					public void invoke(MessageContext mc) {
						// Recording happens after the operation, so calls lists only served
						// operations. The context is then cleared so nothing stays on the thread.
						calls.add(mc.getTargetService() + "." + mc.getOperation().getName());
						ActionContext.clear();
					}
				};
			}
		});
		// Port 0 lets the system pick a free port, bound to loopback only with a backlog of 50.
		// The chosen port is read back for url.
		server.setServerSocket(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
		// The true argument runs the server as a daemon, so it does not keep the JVM alive.
		server.start(true);
		url = "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/axis";
	}

	@Before
	public void useAxisServer() {
		// Set before any call of this test, so the handlers build contexts from this test's
		// dispatcher.
		current = dispatcher;
		pointLocalAtAxis();
		calls.clear();
	}

	/** The settings' server "local", running at the embedded Axis server. */
	protected static ServerBean pointLocalAtAxis() {
		ServerBean local = ServerBeanManager.getEsbBeanList().getEsbBeanMap().get("local");
		local.setUrl(url);
		local.setStatus("RUN");
		local.type = "INCLIENT";
		// The service map is cleared after the URL and status change, so entries made for earlier
		// settings are not reused.
		WSUtil.getServiceMap().clear();
		return local;
	}

	/** A SOAP call to the service's operation. */
	protected static Object call(String service, String op, Object... args) throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(new URL(url + "/services/" + service));
		call.setOperationName(new QName(service, op));
		// ServerMsg is mapped under urn:usm for both directions, so values of that type can be
		// sent and read back as beans.
		QName msg = new QName("urn:usm", "ServerMsg");
		call.registerTypeMapping(ServerMsg.class, msg, new BeanSerializerFactory(ServerMsg.class, msg),
				new BeanDeserializerFactory(ServerMsg.class, msg));
		return call.invoke(args);
	}

	protected static DbPerson person(String id) throws Exception {
		return (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(id);
	}

	/** Marks the person offline again, as the sample data has it. */
	protected static void offline(DbPerson person) {
		// Resets the address, status and client type, then removes the cached user and service
		// client for the id.
		person.setIP(null);
		person.setStatus("unavailable");
		person.setClientType("clienttypeinnernet");
		WSUtil.clearUser(person.getID());
		WSMsgFactory.getServiceClientMap().remove(person.getID());
	}

	/** Waits up to ten seconds for the condition (background controls run on the task engine). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each 100 ms sleep, so a condition that is already true
		// returns at once. A condition that throws ends the wait with that exception.
		for (int i = 0; i < 100; i++) {
			if (condition.call())
				return;
			Thread.sleep(100);
		}
		fail("condition not met in time");
	}

	protected static int count(String call) {
		return Collections.frequency(new ArrayList<String>(calls), call);
	}

	/** The password of the person's account in ro_personaccount. */
	protected static String password(String personId) throws Exception {
		// get(0) throws IndexOutOfBoundsException when the person has no account row.
		return column("org", "select password from ro_personaccount where personid = ?", personId).get(0);
	}
}
