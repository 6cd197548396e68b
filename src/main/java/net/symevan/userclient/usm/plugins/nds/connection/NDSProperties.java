/*
 * Loads the NDS settings and the ssoserver value once, when the class initializes, from a
 * properties file in the web application's WEB-INF folder into public static fields. The instance
 * getters and setters read and write those same static fields, so every instance and every static
 * accessor shares one set of values. If the file cannot be read, the error is printed and all
 * fields stay null.
 */
package net.symevan.userclient.usm.plugins.nds.connection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * NDS连接池数据
 */
public final class NDSProperties {
	public static String ssoserver;

	public static String  ndsserver; 
	public static Integer  ndsport; 

	public static String rootdn; 

	public static String rootdepartment;

	public static String admindn;
	
	public static String adminpwd;

	static {
		Properties prop = new Properties();
		// 通过Java类的类装载机来获取路径，
		String url =NDSProperties.class.getResource("").getPath().replaceAll("%20", " ");
		// The class's resource path must contain WEB-INF; for example,
		// /app/WEB-INF/classes/net/... becomes /app/WEB-INF/plugins_risenet.properties.
		String path = url.substring(0, url.indexOf("WEB-INF"))
				+ "WEB-INF/plugins_risenet.properties";

		try {
			// the web app's file, by its path on disk
			InputStream in = new FileInputStream(path);
			prop.load(in);
			ssoserver=prop.getProperty("ssoserver").trim();

			ndsserver=prop.getProperty("ndsserver").trim();

			// ndsport is optional and stays null when absent or blank, otherwise it must parse as
			// an integer; the other keys are trimmed straight from getProperty, so each of them
			// must be present.
			if((!(prop.getProperty("ndsport")==null) )&&(!"".equals(prop.getProperty("ndsport").trim()))){
			
				ndsport=new Integer(prop.getProperty("ndsport").trim());
			}
			
			
			rootdn=prop.getProperty("rootdn").trim();
			
			rootdepartment=prop.getProperty("rootdepartment").trim();
			
			admindn=prop.getProperty("admindn").trim();
			
			adminpwd=prop.getProperty("adminpwd").trim();


		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	public String getAdminpwd() {
		return adminpwd;
	}

	public String getRootdepartment() {
		return rootdepartment;
	}

	public String getRootdn() {
		return rootdn;
	}

	public String getSsoserver() {
		return ssoserver;
	}

	

	public void setAdminpwd(String adminpwd) {
		NDSProperties.adminpwd = adminpwd;
	}

	public void setRootdepartment(String rootdepartment) {
		NDSProperties.rootdepartment = rootdepartment;
	}

	public void setRootdn(String rootdn) {
		NDSProperties.rootdn = rootdn;
	}

	public void setSsoserver(String ssoserver) {
		NDSProperties.ssoserver = ssoserver;
	}



	public static String getNdsserver() {
		return ndsserver;
	}

	public static void setNdsserver(String ndsserver) {
		NDSProperties.ndsserver = ndsserver;
	}

	public static Integer getNdsport() {
		return ndsport;
	}

	public static void setNdsport(Integer ndsport) {
		NDSProperties.ndsport = ndsport;
	}

	public static String getAdmindn() {
		return admindn;
	}

	public static void setAdmindn(String admindn) {
		NDSProperties.admindn = admindn;
	}

}
