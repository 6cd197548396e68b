/* Stand-in for the workflow engine's session factory (not this project's code). */
package net.symevan.bpm.client;

import javax.servlet.http.HttpServletRequest;

import net.symevan.bpm.engine.WorkflowClientService;

public class BPMSessionFactory {

	/** The client's address: the x-forwarded-for header when a proxy set it, else the remote address. */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}

	public WorkflowClientService getClientService() {
		return new WorkflowClientService();
	}
}
