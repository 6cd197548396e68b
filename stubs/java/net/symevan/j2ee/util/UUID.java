/* Stand-in for the framework's id generator (not this project's code): a random UUID text. */
package net.symevan.j2ee.util;

public class UUID {

	private final String value = java.util.UUID.randomUUID().toString();

	public String toString() {
		return value;
	}
}
