/* Stand-in for the org framework's client of a cluster server (not this project's code): an Axis call to the server's JDSServer service. */
package net.symevan.common.org.service;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

public class JDSWebServiceClient {

	private final String endpoint;

	private final Service service = new Service();

	/** @param url the server's base address, e.g. http://127.0.0.1:8080/usm */
	public JDSWebServiceClient(String url) {
		this.endpoint = url + "/services/JDSServer";
	}

	/**
	 * Calls the operation op of JDSServer with the arguments (null for none).
	 * @param timeout milliseconds, as a String or an Integer; null for Axis's default
	 * @return what the operation returned
	 */
	public Object invokeMethod(String op, Object[] args, Object timeout) throws RemoteException {
		try {
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(new URL(endpoint));
			call.setOperationName(new QName("JDSServer", op));
			if (timeout != null) {
				call.setTimeout(Integer.valueOf(timeout.toString()));
			}
			return call.invoke(args == null ? new Object[0] : args);
		} catch (ServiceException e) {
			throw new RemoteException("cannot call " + endpoint, e);
		} catch (MalformedURLException e) {
			throw new RemoteException("bad address " + endpoint, e);
		}
	}
}
