/* Stand-in for the framework's DAO exception (not this project's code). */
package net.symevan.j2ee.dao;

public class DAOException extends Exception {

	private static final long serialVersionUID = 1L;

	public DAOException(String message) {
		super(message);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
