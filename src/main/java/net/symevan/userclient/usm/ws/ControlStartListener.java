package net.symevan.userclient.usm.ws;

import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.symevan.userclient.usm.plugins.nds.msg.SendRiseMSGControl;

/**
 * Starts with the web application the two controls that run by themselves: the server monitor
 * (CheckServerControl) and the reminder push (SendRiseMSGControl), each once a minute.
 */
public class ControlStartListener implements ServletContextListener {

	private static final long PERIOD = 60 * 1000;

	private Timer timer;

	public void contextInitialized(ServletContextEvent event) {
		timer = new Timer("usm-controls", true);
		timer.schedule(task(new CheckServerControl()), PERIOD, PERIOD);
		timer.schedule(task(new SendRiseMSGControl()), PERIOD, PERIOD);
	}

	public void contextDestroyed(ServletContextEvent event) {
		timer.cancel();
	}

	private static TimerTask task(final Runnable control) {
		return new TimerTask() {
			public void run() {
				control.run();
			}
		};
	}
}
