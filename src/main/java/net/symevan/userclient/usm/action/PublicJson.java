/*
 * Builds a JavaScript array literal that groups application modules under five fixed category
 * labels. Keys are unquoted and values are single-quoted with inner quotes backslash-escaped, so a
 * page evaluates it rather than parsing it as strict JSON. For each label, applications whose memo
 * equals it are read in serialindex order and joined to their modules; module names containing 发布
 * are left out.
 */
package net.symevan.userclient.usm.action;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import net.symevan.common.database.DBBeanBase;

public class PublicJson{
	 public String returnJson() throws Exception {
		String[] arr = {"区委","区人大","区政府","区政协","镇、街道办"};
		DBBeanBase dbbase = new DBBeanBase("org",true);
		Connection conn = dbbase.getConn();
		Statement db=conn.createStatement();
		// A second statement is needed because running a query on a Statement closes the ResultSet
		// it has open, and rst must stay open while the inner query runs.
		Statement db2=conn.createStatement();
		String alljson = "[";
		for(int i=0;i<arr.length;i++){
			String str = "";
			ResultSet rst=db.executeQuery("select * from ro_application where memo='"+arr[i]+"' order by serialindex");
			while(rst.next()){
				ResultSet rst2=db2.executeQuery("select b.cnname,b.funcurl from ro_appcatalogmodule a,ro_module b where a.moduleid=b.moduleid and a.appcatalogid='"+rst.getString("appcatalogid")+"' order by a.serialindex");
				while(rst2.next()){
					if(rst2.getString("cnname").indexOf("发布")==-1){
					// String.valueOf turns a null funcurl into the text null before escaping.
					str += "{text: '"+rst2.getString("cnname").replace("'", "\\'")+"',url: '"+String.valueOf(rst2.getString("funcurl")).replace("'", "\\'")+"',icon: '',desc: ''},";
					}
				}
				rst2.close();
			}
			rst.close();
			String json = "";
			// Strips the last comma, so '{a},{b},' becomes '{a},{b}'; a label with no modules gets
			// samples:[].
			if(str != "")
				json = str.substring(0,str.length()-1);
			if(arr.length == i+1) 
				alljson += "{title:'"+arr[i]+"',samples:"+"["+json+"]}";
			else
				alljson += "{title:'"+arr[i]+"',samples:"+"["+json+"]},";
		}
		alljson += "]";
		db.close();
		db2.close();
		conn.close();
		return alljson;
	 }
}
