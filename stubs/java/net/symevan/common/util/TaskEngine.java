/* Stand-in for the framework's task engine (not this project's code): runs tasks on one daemon timer thread. */
package net.symevan.common.util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

public class TaskEngine {

	private static final Log log = LogFactory.getLog("org", TaskEngine.class);

	private static final Timer timer = new Timer("TaskEngine", true);

	/** Runs the task once at the given time (at once when the time has passed). */
	public static void scheduleTask(final Runnable task, Date when) {
		timer.schedule(new TimerTask() {
			public void run() {
				// a task that throws would otherwise stop the timer thread for every later task
				try {
					task.run();
				} catch (RuntimeException e) {
					log.error("task " + task + " failed: " + e);
				}
			}
		}, when);
	}
}
