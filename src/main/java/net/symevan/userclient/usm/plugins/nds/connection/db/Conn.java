/*
 * Each call builds a fresh DBBeanBase for the "rise" pool and returns its connection, keeping no
 * reference to either.
 */
package net.symevan.userclient.usm.plugins.nds.connection.db;

import java.sql.Connection;

import net.symevan.common.database.DBBeanBase;

/**
 * rise 系统数据库的连接（连接池 "rise"），自动提交关闭，用完由调用者关闭
 */
public class Conn {

	public static Connection getConn() {
		return new DBBeanBase("rise", true).getConn();
	}
}
