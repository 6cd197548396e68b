/*
 * The constructor loads the module entries for three category labels and stores each in quwei,
 * quzhengfu or jiedaoban. Each value is a comma-separated list of JavaScript object literals in
 * the same entry format PublicJson builds, but without the surrounding brackets. Each module is
 * reached by three nested lookups: applications by memo, then their catalog modules, then the
 * module row. Names containing 发布 are skipped, and every query gets its own Statement, closed
 * through its result set.
 */
package net.symevan.userclient.usm.action;

import java.sql.Connection;
import java.sql.ResultSet;

import net.symevan.common.database.DBBeanBase;

public class PublicationsManager{
	public String quwei;
	public String quzhengfu;
	public String jiedaoban;
	public String getJiedaoban() {
		return jiedaoban;
	}

	public void setJiedaoban(String jiedaoban) {
		this.jiedaoban = jiedaoban;
	}

	public String getQuwei() {
		return quwei;
	}

	public void setQuwei(String quwei) {
		this.quwei = quwei;
	}

	public String getQuzhengfu() {
		return quzhengfu;
	}

	public void setQuzhengfu(String quzhengfu) {
		this.quzhengfu = quzhengfu;
	}

	public PublicationsManager() throws Exception{
		DBBeanBase dbbase = new DBBeanBase("org",true);
		Connection conn = dbbase.getConn();
		String[] arr = {"区委","区政府","镇、街道办"};
		for(int i=0;i<arr.length;i++){
			ResultSet rst=conn.createStatement().executeQuery("select * from ro_application where memo='"+arr[i]+"' order by serialindex");
			String str = "";
			while(rst.next()){
				ResultSet rst2=conn.createStatement().executeQuery("select * from ro_appcatalogmodule where appcatalogid='"+rst.getString("appcatalogid")+"' order by serialindex");
				
				while(rst2.next()){
					ResultSet rst3=conn.createStatement().executeQuery("select * from ro_module where moduleid='"+rst2.getString("moduleid")+"' order by serialindex");
					// Assumes every catalog moduleid has a row in ro_module; if it does not,
					// reading cnname from the empty result throws and construction fails.
					rst3.next();
					if(rst3.getString("cnname").indexOf("发布")==-1)
					str += "{text: '"+rst3.getString("cnname").replace("'", "\\'")+"',url: '"+String.valueOf(rst3.getString("funcurl")).replace("'", "\\'")+"',icon: '',desc: ''},";
					rst3.getStatement().close();
				}
				rst2.getStatement().close();
			}
			String json = "";
			if(str != "")
				json = str.substring(0,str.length()-1);
			rst.getStatement().close();
			// Any label other than the first two, here only 镇、街道办, goes to jiedaoban; a label with
			// no modules stores an empty string.
			if(arr[i].equals("区委")){
				quwei = json;
			}else if(arr[i].equals("区政府")){
				quzhengfu = json;
			}else {
				jiedaoban = json;
			}
		}
		conn.close();
	}
}
