/* Stand-in for the framework's logging interface (not this project's code). */
package net.symevan.common.logging;

public interface Log {

	void debug(Object message);

	void info(Object message);

	void warn(Object message);

	void error(Object message);
}
