/*
 * Hands out LDAP connections from one lazily created, shared pool to the NDS server named by
 * ServerBeanManager. getConnection binds a pooled connection either with the configured admin
 * credentials or with a caller's DN and password, and callers return it through close. Failures
 * are printed and answered with null rather than thrown. isValidUser tests a DN and password by
 * binding once and returning the connection to the pool at once.
 */
package net.symevan.userclient.usm.plugins.nds.connection;

import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.connectionpool.PoolManager;

import net.symevan.userclient.usm.ws.server.ServerBeanManager;

public class Connection {
	/**
	 * Null until initPoolmanager succeeds; it stays null after a failed creation, so the next call
	 * retries.
	 */
	private static PoolManager poolManager = null;

	// 在使用实例池前先进语此初始化方法进行初始化
	private static synchronized void initPoolmanager() {
		try {

			if (poolManager == null) {
				// Uses the default LDAP port, 60 and 60 as the pool's connection limits, and no
				// socket factory.
				poolManager = new PoolManager(ServerBeanManager.getEsbBeanList().getNdsserver(),
						LDAPConnection.DEFAULT_PORT, 60, 60, null);
			}
		} catch (LDAPException e) {
			e.printStackTrace();

		}

	}

	// 获取一个连接到NDS的目录浏览权的开放式连接，可以用此链接对NDS服务器进行查询操作
	public static synchronized LDAPConnection getConnection() {
		try {
			initPoolmanager();
			if (poolManager == null)
				return null;
			return poolManager.getBoundConnection(
					ServerBeanManager.getEsbBeanList().getNdsadmin(),
					ServerBeanManager.getEsbBeanList().getNdsadminpwd().getBytes());
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (LDAPException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// 获取一个连接到NDS由输入的用户名和密码的的开放式连接，可以用此链接对NDS服务器进行查询操作
	public static synchronized LDAPConnection getConnection(String userDn,
			String pwd) {
		if (pwd == null) {
			// A null password is sent as an empty byte array.
			pwd = "";
		}
		try {
			initPoolmanager();
			if (poolManager == null)
				return null;
			return poolManager.getBoundConnection(userDn, pwd.getBytes());
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (LDAPException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	// 释放连接到连接池

	public static synchronized void close(LDAPConnection conn) {
		// Nothing happens for a null connection or when no pool was ever created.
		if (poolManager != null) {
			if (conn != null) {
				try {
					poolManager.makeConnectionAvailable(conn);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	  public static boolean isValidUser(String ldapUser, byte[] ldapPasswd) {
		    LDAPConnection conn = null;
		    // an empty password binds anonymously, which always succeeds: it is no valid user
		    if (ldapPasswd == null || ldapPasswd.length == 0) {
		      return false;
		    }
		    initPoolmanager();
		    boolean valid = false;
		    try {
		      conn = poolManager.getBoundConnection(ldapUser,
		          ldapPasswd);

		      // Reached only when the bind did not throw.
		      valid = true;

		} catch (Exception ldapEx) {
		      System.out.println("用户名或密码错误");
		    } finally {
		      // Only a successful bind leaves conn set, and that connection goes straight back to
		      // the pool.
		      if (conn != null) {
		        poolManager.makeConnectionAvailable(conn);
		      }
		    }
		    return valid;
		  }
   public static void main(String[] args){
	   System.out.println(isValidUser("cn=admin,o=example","PASSWORD".getBytes()));
   }
}
