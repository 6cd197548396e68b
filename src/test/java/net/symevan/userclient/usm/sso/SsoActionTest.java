package net.symevan.userclient.usm.sso;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Date;

import net.symevan.userclient.usm.ws.server.ServerBeanList;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.ActionTestCase;

import org.junit.Before;
import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

public class SsoActionTest extends ActionTestCase {

	private static final String DEMO = "http://127.0.0.1:8080/usm/sso-demo";

	@Before
	public void clearSignOns() {
		SsoManager.reload();
		TodoSsoManager.reload();
	}

	/** Runs the action for the person logged in to the session and returns the URL it shows. */
	private String ssourl(String personId, String action, String... params) throws Exception {
		request.removeAllParameters();
		// params are read as name/value pairs. An odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			request.setParameter(params[i], params[i + 1]);
		ActionProxy proxy = getActionProxy("/" + action + ".action");
		// The person is put into the invocation's session before execute.
		proxy.getInvocation().getInvocationContext().getSession().put("personId", personId);
		assertEquals("success", proxy.execute());
		Object a = proxy.getAction();
		// Returns null when the action is not an SsoAction.
		return a instanceof SsoAction ? ((SsoAction) a).getSsourl() : null;
	}

	private static void age(String ssoId, String personId) {
		// The sign-on date is moved 31 minutes into the past. checkUser must return an entry, or
		// this call throws NullPointerException.
		SsoManager.checkUser(ssoId, personId).setSsoDate(new Date(System.currentTimeMillis() - 31 * 60 * 1000L));
	}

	@Test
	public void moduleSignOnIsCachedUntilLogoutTime() throws Exception {
		// mod-mail goes straight to its page. mod-doc gives the logon URL the first time, then its
		// page while the sign-on is cached, then the logon URL again once aged.
		assertEquals("http://127.0.0.1:8080/usm/mail.jsp", ssourl("p-zhang", "sso", "moduleId", "mod-mail"));
		String logon = DEMO + "?user=zhang&pwd=oa123";
		assertEquals(logon, ssourl("p-zhang", "sso", "moduleId", "mod-doc"));
		assertEquals("http://127.0.0.1:8080/usm/doc.jsp", ssourl("p-zhang", "sso", "moduleId", "mod-doc"));
		age("sso-oa", "p-zhang");
		assertEquals(logon, ssourl("p-zhang", "sso", "moduleId", "mod-doc"));
	}

	@Test
	public void registeredAccountIsStoredAndUsedAtOnce() throws Exception {
		ssourl("p-wang", "ssoRegister", "ssoid", "sso-oa", "ssoname", "王五", "ssopassword", "w1");
		// The registered name is sent percent-encoded as UTF-8. Registering again replaces the row
		// rather than adding one, as the single-row query below shows.
		assertEquals(DEMO + "?user=%E7%8E%8B%E4%BA%94&pwd=w1", ssourl("p-wang", "sso", "moduleId", "mod-doc"));
		ssourl("p-wang", "ssoRegister", "ssoid", "sso-oa", "ssoname", "wang", "ssopassword", "w2");
		assertEquals(DEMO + "?user=wang&pwd=w2", ssourl("p-wang", "sso", "moduleId", "mod-doc"));
		assertEquals(Arrays.asList("wang w2"), column("org", "select username || ' ' || password from org_ssoperson where personid = 'p-wang' and ssoid = 'sso-oa'"));
	}

	@Test
	public void passwordsAreSentEncodedAndAnEmptyTimeoutIsTaken() throws Exception {
		ssourl("p-wang", "ssoRegister", "ssoid", "sso-oa", "ssoname", "wang", "ssopassword", "a&b+c");
		// The password a&b+c becomes a%26b%2Bc, so its characters cannot split or change the
		// query.
		assertEquals(DEMO + "?user=wang&pwd=a%26b%2Bc", ssourl("p-wang", "sso", "moduleId", "mod-doc"));
		ssourl("p-wang", "ssoRegister", "ssoid", "sso-nds", "ssoname", "wang", "ssopassword", "a#b");
		ServerBeanList settings = ServerBeanManager.getEsbBeanList();
		String timeout = settings.getSsotimeout();
		settings.setSsotimeout("");
		try {
			assertEquals(DEMO + "?username=wang&password=a%23b&url=todo.jsp", ssourl("p-wang", "todosso", "ssourl", "todo.jsp"));
		} finally {
			settings.setSsotimeout(timeout);
		}
	}

	@Test
	public void oaServerSignsOnThroughSsourlAndKeepsTodoUrlOnce() throws Exception {
		ssourl("p-li", "ssoRegister", "ssoid", "sso-nds", "ssoname", "li", "ssopassword", "123");
		String todo = "http://127.0.0.1:8080/oa/todo.jsp?id=1";
		assertEquals(DEMO + "?username=li&password=123&url=" + todo, ssourl("p-li", "todosso", "ssourl", todo));
		assertEquals(todo, ssourl("p-li", "gettodoUrl"));
		assertNull(ssourl("p-li", "gettodoUrl"));

		String oa = "http://127.0.0.1:8080/oa/index.jsp";
		assertEquals(oa, ssourl("p-li", "sso", "moduleId", "mod-oa"));
		age("sso-nds", "p-li");
		// After the sso-nds sign-on ages out, the OA module signs on through the demo page, with
		// its own address as url.
		assertEquals(DEMO + "?username=li&password=123&url=" + oa, ssourl("p-li", "sso", "moduleId", "mod-oa"));
	}
}
