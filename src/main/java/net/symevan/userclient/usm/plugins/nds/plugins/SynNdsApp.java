/*
 * Reads application nodes from an NDS directory over LDAP through SearchData, using the stored
 * login name and password. searchAppTree returns only nodes that have children. searchModuleTree
 * opens one connection, collects leaf nodes into the shared listModule through
 * searchNdsModuleTree, then closes the connection. Every child gets its own one-level search to
 * test for children before recursion.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

import com.novell.ldap.LDAPConnection;

import java.util.ArrayList;
import java.util.List;

import net.symevan.userclient.usm.plugins.nds.connection.Connection;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;
import net.symevan.userclient.usm.plugins.nds.operator.search.SearchData;

/**
 * 应用管理系统从NDS里获取资源
 * 
 *
 */
public class SynNdsApp {
	
	/**
	 * NDS登录名
	 */
	private String userName;
	/**
	 * NDS密码
	 */
	private String userPwd;
	
	/**
	 * The leaves searchNdsModuleTree gathers; searchModuleTree empties it before each walk.
	 */
	private List listModule = new ArrayList();

	/**
	 * 获得子节点包含文件及文件夹
	 * @param baseDN
	 * @return
	 */
	public List searchAppTree(String baseDN){
		
		// Each node with children is added before its descendants, and leaves never appear; for
		// folder A holding leaf x and an empty folder B, the result is [A].
		List listApp = new ArrayList();
		SearchData sd = new SearchData();
		//查询子一级节点
		List list = sd.searchAppserviceByUserInfo(this.userName, this.userPwd, baseDN, 1);
		//从其中读取子叶节点放到作为当前节点的子一级节点
		for(int i=0;i<list.size();i++){
			AppServices app = (AppServices)list.get(i);
			if(isHasChildNode(app.getDn(),null)){
				listApp.add(app);
				listApp.addAll(this.searchAppTree(app.getDn()));
				 
			}
			
		}
		
		
		return listApp;
		
	}
	
	
	/**
	 * Appends leaves to the field listModule, so all nested calls fill one list and return it;
	 * callers must clear it first, as searchModuleTree does.
	 */
	public List searchNdsModuleTree(String baseDN ,LDAPConnection con){
		SearchData sd = new SearchData();
		//查询子一级节点
		List list = sd.searchAppserviceByUserInfo(this.userName, this.userPwd, baseDN, 1,con);
		//从其中读取子叶节点放到作为当前节点的子一级节点
		List listApp = new ArrayList();
		for(int i=0;i<list.size();i++){
			AppServices app = (AppServices)list.get(i);
			if(isHasChildNode(app.getDn(),con)){
				
				this.searchNdsModuleTree(app.getDn(),con);
			}else{
				listModule.add(app);
			}
			
		}
		return listModule;
	}
	
	
	public List searchModuleTree(String baseDN)
	{
		LDAPConnection con = null;
		List ndsModule = new ArrayList();
		try {
			con = this.getConn();
			listModule = new ArrayList();
			ndsModule = this.searchNdsModuleTree(baseDN,con);
		} catch (Exception e) {
			e.printStackTrace();
			return ndsModule;
		}finally{
			Connection.close(con);
		}
		
		return ndsModule;
	}
	
	public LDAPConnection getConn(){
		SearchData sd = new SearchData();
		return Connection.getConnection(sd.getUserDnByLoginName(this.userName), this.userPwd);
	}
	
	public List searchAllTree(String baseDN){
		SearchData sd = new SearchData();
		
		//查询整个子树
		return sd.searchAppserviceByUserInfo(this.userName, this.userPwd, baseDN, 2);
	}
	
	/**
	 * 判断当前节点是否有子节点
	 * @param baseDN 当前节点DN
	 * @return true :存在子节点
	 */
	public boolean isHasChildNode(String baseDN,LDAPConnection con){
		// True when a one-level search under baseDN finds any entry; a null con searches with the
		// stored credentials, otherwise con is reused.
		SearchData sd = new SearchData();
		List list = con == null ? sd.searchAppserviceByUserInfo(this.userName, this.userPwd, baseDN, 1)
				: sd.searchAppserviceByUserInfo(this.userName, this.userPwd, baseDN, 1,con);
		if(list.size()>0)
			return true;
		else
			return false;
	}
	
	
	public static void main (String args[]){
		SynNdsApp sna = new SynNdsApp();
		sna.userName = "demo_user";
		sna.userPwd = "PASSWORD_PLACEHOLDER";
		List ls = sna.searchModuleTree("RSN=服务项目,o=示例市");
		for(int i=0;i<ls.size();i++){
			AppServices app = (AppServices)ls.get(i);
			System.out.println(app.getTitle()+"========="+app.getDn());
		}
	}


	public String getUserName() {
		return userName;
	}


	public String getUserPwd() {
		return userPwd;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
}
