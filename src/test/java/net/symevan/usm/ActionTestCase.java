/*
 * Base for Struts action tests: it starts the databases and directory once per class and runs
 * named actions through the struts.xml mapping.
 */
package net.symevan.usm;

import static org.junit.Assert.assertEquals;

import net.symevan.standin.StandIns;

import org.apache.struts2.junit.StrutsJUnit4TestCase;
import org.junit.BeforeClass;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Runs actions through struts.xml against the stand-in databases and directory.
 */
public abstract class ActionTestCase extends StrutsJUnit4TestCase<Object> {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start(true);
	}

	/** Executes the mapped action with the given name/value parameters and returns it. */
	protected <T> T run(String action, String expectedResult, String... params) throws Exception {
		// Parameters from an earlier run are cleared first. The params alternate name and value,
		// so an odd count throws at params[i + 1].
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2)
			request.setParameter(params[i], params[i + 1]);
		ActionProxy proxy = getActionProxy("/" + action + ".action");
		assertEquals(expectedResult, proxy.execute());
		// The cast is unchecked; T comes from the assignment or from an explicit type argument
		// such as this.<DesktopAction>run.
		return (T) proxy.getAction();
	}
}
