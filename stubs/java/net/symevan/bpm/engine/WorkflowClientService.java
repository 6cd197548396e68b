/* Stand-in for the workflow engine's client service (not this project's code): reads activity instances from bpm_activityinst of the bpm pool. */
package net.symevan.bpm.engine;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.symevan.bpm.client.ActivityInst;
import net.symevan.bpm.client.ProcessInst;
import net.symevan.common.database.DBBeanBase;

public class WorkflowClientService {

	/** The activity instance of that id, or null when there is none. */
	public ActivityInst getActivityInst(String activityInstId) throws SQLException {
		DBBeanBase db = new DBBeanBase("bpm");
		try {
			PreparedStatement ps = db.getConn().prepareStatement(
					"select processinstid, starterpersonid, filetitle from bpm_activityinst where activityinstid = ?");
			ps.setString(1, activityInstId);
			ResultSet rs = ps.executeQuery();
			ActivityInst inst = null;
			if (rs.next()) {
				inst = new ActivityInst(activityInstId,
						new ProcessInst(rs.getString(1), rs.getString(2), rs.getString(3)));
			}
			ps.close();
			return inst;
		} finally {
			db.close();
		}
	}
}
