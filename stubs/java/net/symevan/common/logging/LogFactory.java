/* Stand-in for the framework's log factory (not this project's code): logs through java.util.logging. */
package net.symevan.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

	/** The logger is named "category.class name". */
	public static Log getLog(String category, Class<?> c) {
		return new JdkLog(Logger.getLogger(category + "." + c.getName()));
	}

	private static class JdkLog implements Log {
		private final Logger logger;

		JdkLog(Logger logger) {
			this.logger = logger;
		}

		public void debug(Object message) {
			logger.log(Level.FINE, String.valueOf(message));
		}

		public void info(Object message) {
			logger.log(Level.INFO, String.valueOf(message));
		}

		public void warn(Object message) {
			logger.log(Level.WARNING, String.valueOf(message));
		}

		public void error(Object message) {
			logger.log(Level.SEVERE, String.valueOf(message));
		}
	}
}
