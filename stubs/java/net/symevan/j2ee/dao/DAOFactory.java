/*
 * Stand-in for the framework's DAO finder (not this project's code). A DAO is a bean named after its
 * table (RoPersonaccountDAO: ro_personaccount) whose read/write properties are the table's columns,
 * with a setConnection(Connection) for its own create()/update().
 */
package net.symevan.j2ee.dao;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DAOFactory {

	private final Connection conn;

	private final Object dao;

	public DAOFactory(Connection conn, Object dao) {
		this.conn = conn;
		this.dao = dao;
	}

	/**
	 * Selects the rows of the DAO's table whose columns equal the DAO's set (non-null) properties
	 * and returns one new DAO per row, filled from it and given the connection.
	 */
	public List find() throws DAOException {
		Class<?> type = dao.getClass();
		try {
			List<PropertyDescriptor> columns = columns(type);
			StringBuilder sql = new StringBuilder("select * from ").append(tableName(type));
			List<Object> values = new ArrayList<Object>();
			for (PropertyDescriptor pd : columns) {
				Object value = pd.getReadMethod().invoke(dao);
				if (value != null) {
					sql.append(values.isEmpty() ? " where " : " and ").append(pd.getName().toLowerCase()).append(" = ?");
					values.add(value);
				}
			}
			List<Object> found = new ArrayList<Object>();
			PreparedStatement ps = conn.prepareStatement(sql.toString());
			try {
				for (int i = 0; i < values.size(); i++) {
					ps.setObject(i + 1, values.get(i));
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Object row = type.getDeclaredConstructor().newInstance();
					for (PropertyDescriptor pd : columns) {
						pd.getWriteMethod().invoke(row, read(rs, pd));
					}
					Method setConnection = type.getMethod("setConnection", Connection.class);
					setConnection.invoke(row, conn);
					found.add(row);
				}
			} finally {
				ps.close();
			}
			return found;
		} catch (SQLException e) {
			throw new DAOException("find " + type.getName() + " failed", e);
		} catch (Exception e) {
			throw new DAOException("cannot use " + type.getName() + " as a DAO", e);
		}
	}

	/** RoPersonaccountDAO gives ro_personaccount: the class name less "DAO", a "_" before each capital but the first. */
	static String tableName(Class<?> type) {
		String name = type.getSimpleName();
		if (name.endsWith("DAO")) {
			name = name.substring(0, name.length() - 3);
		}
		StringBuilder table = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c) && i > 0) {
				table.append('_');
			}
			table.append(Character.toLowerCase(c));
		}
		return table.toString();
	}

	private static List<PropertyDescriptor> columns(Class<?> type) throws Exception {
		BeanInfo info = Introspector.getBeanInfo(type, Object.class);
		List<PropertyDescriptor> columns = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
				columns.add(pd);
			}
		}
		return columns;
	}

	private static Object read(ResultSet rs, PropertyDescriptor pd) throws SQLException {
		String column = pd.getName().toLowerCase();
		Class<?> t = pd.getPropertyType();
		if (t == String.class) {
			return rs.getString(column);
		}
		if (t == Timestamp.class) {
			return rs.getTimestamp(column);
		}
		return rs.getObject(column);
	}
}
