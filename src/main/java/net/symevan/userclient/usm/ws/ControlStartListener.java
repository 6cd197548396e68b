/*
 * Creates one timer when the application starts and cancels it when the application stops. Both
 * controls share that timer's single thread, so they run one after the other and never at the same
 * time.
 */
package net.symevan.userclient.usm.ws;

import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.symevan.userclient.usm.plugins.nds.msg.SendRiseMSGControl;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

/**
 * Starts with the web application the two controls that run by themselves: the server monitor
 * (CheckServerControl) and, on the main server of the cluster (selefismainserver), the reminder
 * push (SendRiseMSGControl), each once a minute.
 */
public class ControlStartListener implements ServletContextListener {

	private static final long PERIOD = 60 * 1000;

	private Timer timer;

	public void contextInitialized(ServletContextEvent event) {
		// The timer runs on a daemon thread, so it never keeps the JVM alive by itself.
		timer = new Timer("usm-controls", true);
		schedule(new CheckServerControl());
		// only the main server of the cluster pushes the reminders
		if ("true".equals(ServerBeanManager.getEsbBeanList().getSelefismainserver())) {
			schedule(new SendRiseMSGControl());
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		timer.cancel();
	}

	/** Runs the control once a minute. */
	protected void schedule(final Runnable control) {
		// The first run comes one PERIOD (60000 ms) after start, not at once. An exception that
		// escapes control.run ends the timer thread, and every scheduled control stops with it.
		timer.schedule(new TimerTask() {
			public void run() {
				control.run();
			}
		}, PERIOD, PERIOD);
	}
}
