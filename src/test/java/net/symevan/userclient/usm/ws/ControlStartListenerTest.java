/*
 * Checks which Runnable controls ControlStartListener schedules at startup, depending on the
 * shared main-server flag.
 */
package net.symevan.userclient.usm.ws;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.symevan.userclient.usm.plugins.nds.msg.SendRiseMSGControl;
import net.symevan.userclient.usm.ws.server.ServerBeanList;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

import org.junit.Test;

public class ControlStartListenerTest {

	@Test
	public void onlyTheMainServerPushesTheReminders() {
		ServerBeanList settings = ServerBeanManager.getEsbBeanList();
		String main = settings.getSelefismainserver();
		try {
			assertEquals(Arrays.asList(CheckServerControl.class, SendRiseMSGControl.class), scheduled());
			// The flag lives on the shared settings, so the saved value is put back in finally.
			settings.setSelefismainserver("false");
			assertEquals(Arrays.asList(CheckServerControl.class), scheduled());
		} finally {
			settings.setSelefismainserver(main);
		}
	}

	/** The controls the listener schedules when the web app starts. */
	private static List<Class<?>> scheduled() {
		final List<Class<?>> controls = new ArrayList<Class<?>>();
		// The subclass records each control's class instead of starting it, so contextInitialized
		// can run with a null event and nothing is scheduled for real.
		new ControlStartListener() {
			protected void schedule(Runnable control) {
				controls.add(control.getClass());
			}
		}.contextInitialized(null);
		return controls;
	}
}
