package net.symevan.userclient.usm.plugins.nds.operator;

import net.symevan.userclient.usm.plugins.nds.connection.Connection;
import net.symevan.userclient.usm.plugins.nds.operator.search.SearchData;

public class AutherUser {
	
	/**
	 * 验证用户登陆名与密码是否匹配
	 * @param loginName 用户登陆名
	 * @param pwd 用户密码
	 * @return true：验证用户成功；false：验证用户失败
	 */
	public static boolean autherUser(String loginName , String pwd ){
		// A missing or empty password would be an anonymous bind, which always succeeds: it fails the check.
		if( pwd == null || pwd.length() == 0 ){
			return false ;
		}
		//查询用户的DN
		SearchData sd = new SearchData() ;
		String userDn = sd.getUserDnByLoginName(loginName) ;
		// An unknown login name returns false before any password check is made.
		if( userDn == null ){
			System.out.println("找不到["+loginName+"]这个用户");
			
			return false ;
		}
		
		//验证用户在NDS中的登陆名和密码是否匹配
		return Connection.isValidUser(userDn,pwd.getBytes()) ;
	}
	
	public static void main(String[] args) {
		System.out.println( AutherUser.autherUser("sample_user", "PASSWORD_PLACEHOLDER")) ;
	}
}
