/* Stand-in for the SOAP interface of the desktop program (a host program, not rebuilt here). */
package ws.symevan.net;

import java.rmi.RemoteException;

public interface MsgWebService {

	void loginReturn(String success, String msg) throws RemoteException;

	void showReceiveDio(String toPersonId, String fileId, String fileName, String senderName) throws RemoteException;

	void showSendFileDio(String toPersonId, String fileId) throws RemoteException;

	void sendFile(String fileId, String ip, String personId, String accept) throws RemoteException;

	/** Shows a message pushed by the server. */
	void receiveMsg(ServerMsg msg) throws RemoteException;
}
