/*
 * Stand-in for the SOAP client of the desktop program (a host program, not rebuilt here): instead of
 * calling the program at the address, it records every call per address and logs it.
 */
package ws.symevan.net;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;

public class MsgWebServiceProxy implements MsgWebService {

	private static final Log log = LogFactory.getLog("org", MsgWebServiceProxy.class);

	private static final Map<String, List<String>> calls = new HashMap<String, List<String>>();

	private final String endpoint;

	/** @param endpoint the address of the client's program */
	public MsgWebServiceProxy(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public MsgWebService getMsgWebService() {
		return this;
	}

	/** The calls made so far to the address, each as "method(arg, arg, ...)". */
	public static List<String> calls(String address) {
		synchronized (calls) {
			List<String> list = calls.get(address);
			return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		}
	}

	public void loginReturn(String success, String msg) throws RemoteException {
		record("loginReturn", success, msg);
	}

	public void showReceiveDio(String toPersonId, String fileId, String fileName, String senderName) throws RemoteException {
		record("showReceiveDio", toPersonId, fileId, fileName, senderName);
	}

	public void showSendFileDio(String toPersonId, String fileId) throws RemoteException {
		record("showSendFileDio", toPersonId, fileId);
	}

	public void sendFile(String fileId, String ip, String personId, String accept) throws RemoteException {
		record("sendFile", fileId, ip, personId, accept);
	}

	public void receiveMsg(ServerMsg msg) throws RemoteException {
		record("receiveMsg", msg);
	}

	private void record(String method, Object... args) {
		StringBuilder call = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? ", " : "").append(args[i]);
		}
		call.append(')');
		synchronized (calls) {
			List<String> list = calls.get(endpoint);
			if (list == null) {
				list = new ArrayList<String>();
				calls.put(endpoint, list);
			}
			list.add(call.toString());
		}
		log.info("desktop client " + endpoint + ": " + call);
	}
}
