/* Stand-in for the workflow engine's web service exception (not this project's code). */
package net.symevan.bpm.webservice;

public class WSException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSException(String message) {
		super(message);
	}
}
