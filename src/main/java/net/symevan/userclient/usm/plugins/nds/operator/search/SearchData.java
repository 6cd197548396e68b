package net.symevan.userclient.usm.plugins.nds.operator.search;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPCompareAttrNames;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchConstraints;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.symevan.userclient.usm.plugins.nds.connection.Connection;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;
import net.symevan.userclient.usm.plugins.nds.model.Dept;
import net.symevan.userclient.usm.plugins.nds.model.User;

public class SearchData {
	public final static int SEARCH_SELF = 0;
	public final static int SEARCH_NEXT_LEVEL = 1;
	public final static int SEARCH_SELF_ALL = 2;
	public static String TYPE_DEPT = "organizationalUnit";
	public static String TYPE_SERVICE = "RiseAppService";
	public static String TYPE_USER = "inetOrgPerson";
	public static String TYPE_GROUP = "Group";
	public static String TYPE_GROUPMEMBER = "uniqueMember";

	public SearchData() {

	}

	
	public String getUserDnByLoginName(String loginName)
	{
		User user=getUserInfoByLoginName( loginName);
		if (user!=null)
			return user.getUserDn();
		else return null;
	}
	
	public User  getUserInfoByLoginName(String loginName)
	{

		Object[] ldapEntrys = searchEntry("", null,
				"cn="+escapeFilterValue(loginName), SearchData.SEARCH_SELF_ALL, false);
		User user=null;
		for (int i = 0; i < ldapEntrys.length; i++) {
			LDAPEntry entry = (LDAPEntry) ldapEntrys[i];
			user=getUserInfo(entry);
		}
		return user;
	}

	// 转义过滤器值中的特殊字符，防止过滤器注入
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 目录树方式，根据用户登录名，获取用户可访问的业务系统的列表
	 * 
	 * @param loginName
	 *            用户的登录名
	 * @param baseDN
	 *            应用系统在目录树上的位置
	 * 
	 * @return List里是AppServices对象的数组列表
	 */
	public List searchAppserviceByUserInfo(String loginName, String pwd,
			String baseDN, int searchScope) {
		String userDn = getUserDnByLoginName(loginName);
		String[] type = new String[] { TYPE_SERVICE };
		String filter = types2Filter(type);
		Object[] ldapEntrys = searchEntry(baseDN, null, filter, searchScope,
				userDn, pwd, true);
		List result = new ArrayList();
		String dn = null;
		for (int i = 0; i < ldapEntrys.length; i++) {
			LDAPEntry entry = (LDAPEntry) ldapEntrys[i];
			dn = entry.getDN();
			if (dn != null && dn.indexOf("\\") > 0) {
				dn.replaceAll("\\|\\ *", "");
			}
			AppServices app = new AppServices();
			app.setDn(dn);
			try {

				Iterator iter = entry.getAttributeSet().iterator();
				while (iter.hasNext()) {
					LDAPAttribute attr = (LDAPAttribute) iter.next();

					String attrName = attr.getName();
					String value = attr.getStringValue();

					if ("title".equals(attrName))
						app.setTitle(value);
					else if ("riseGuid".equals(attrName))
						app.setNdsGuid(value);
					else if ("riseShowExpanded".equals(attrName))
						app.setNdsShowExpanded(value);
					else if ("description".equals(attrName))
						app.setDescription(value);
					else if ("functionNo".equals(attrName))
						app.setFunctionNo(value);
					else if ("riseURL".equals(attrName))
						app.setNdsURL(value);
					else if ("riseShowOrder".equals(attrName))
						app.setNdsShowOrder(value);

				}
				result.add(app);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 目录树方式，根据用户登录名，获取用户可访问的业务系统的列表
	 * 
	 * @param loginName
	 *            用户的登录名
	 * @param baseDN
	 *            应用系统在目录树上的位置
	 * 
	 * @return List里是AppServices对象的数组列表
	 */
	public List searchAppserviceByUserInfo(String loginName, String pwd,
			String baseDN, int searchScope, LDAPConnection con) {
		String userDn = getUserDnByLoginName(loginName);
		String[] type = new String[] { TYPE_SERVICE };
		String filter = types2Filter(type);
		Object[] ldapEntrys = searchEntry(baseDN, null, filter, searchScope,
				userDn, pwd, true, con);
		List result = new ArrayList();
		String dn = null;
		for (int i = 0; i < ldapEntrys.length; i++) {
			LDAPEntry entry = (LDAPEntry) ldapEntrys[i];
			dn = entry.getDN();
			if (dn != null && dn.indexOf("\\") > 0) {
				dn.replaceAll("\\|\\ *", "");
			}
			AppServices app = new AppServices();
			app.setDn(dn);
			try {

				Iterator iter = entry.getAttributeSet().iterator();
				while (iter.hasNext()) {
					LDAPAttribute attr = (LDAPAttribute) iter.next();

					String attrName = attr.getName();
					String value = attr.getStringValue();

					if ("title".equals(attrName))
						app.setTitle(value);
					else if ("riseGuid".equals(attrName))
						app.setNdsGuid(value);
					else if ("riseShowExpanded".equals(attrName))
						app.setNdsShowExpanded(value);
					else if ("description".equals(attrName))
						app.setDescription(value);
					else if ("functionNo".equals(attrName))
						app.setFunctionNo(value);
					else if ("riseURL".equals(attrName))
						app.setNdsURL(value);
					else if ("riseShowOrder".equals(attrName))
						app.setNdsShowOrder(value);

				}
				result.add(app);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}	
	/**
	 *按组的DN,查找组目录下的成员，
	 */
	public List searchGroupMemberArr(String baseDN

	) {
		String[] type = new String[] { TYPE_GROUP };
		String filter = types2Filter(type);
		Object[] ldapEntrys = searchEntry(baseDN, new String[] {TYPE_GROUPMEMBER}, filter,
				SearchData.SEARCH_SELF, true);
		List result = new ArrayList();
		String dn = null;
		for (int i = 0; i < ldapEntrys.length; i++) {
			LDAPEntry entry = (LDAPEntry) ldapEntrys[i];
			dn = entry.getDN();
			if (dn != null && dn.indexOf("\\") > 0) {
				dn.replaceAll("\\|\\ *", "");
			}


			try {
				
				Iterator iter = entry.getAttributeSet().iterator();
				String [] member=null;
				while (iter.hasNext()) {
					LDAPAttribute attr = (LDAPAttribute) iter.next();
					String attrName = attr.getName();
					if(TYPE_GROUPMEMBER.equals(attrName))
					{
						member=attr.getStringValueArray();
					}
				}
				result.add(member);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 查询当前单位节点下的业务系统列表
	 * 
	 * @param baseDN-根,节点
	 * @param searchScope-搜索范围
	 */
	public List searchAppServiceList(String baseDN, int searchScope) {
		String[] type = new String[] { TYPE_SERVICE };
		String filter = types2Filter(type);
		Object[] ldapEntrys = searchEntry(baseDN, null, filter, searchScope,
				true);
		List result = new ArrayList();
		String dn = null;
		for (int i = 0; i < ldapEntrys.length; i++) {
			LDAPEntry entry = (LDAPEntry) ldapEntrys[i];
			dn = entry.getDN();
			if (dn != null && dn.indexOf("\\") > 0) {
				dn.replaceAll("\\|\\ *", "");
			}
			AppServices app = new AppServices();
			app.setDn(dn);
			try {

				Iterator iter = entry.getAttributeSet().iterator();
				while (iter.hasNext()) {
					LDAPAttribute attr = (LDAPAttribute) iter.next();

					String attrName = attr.getName();
					String value = attr.getStringValue();

					if ("title".equals(attrName))
						app.setTitle(value);
					else if ("riseGuid".equals(attrName))
						app.setNdsGuid(value);
					else if ("riseShowExpanded".equals(attrName))
						app.setNdsShowExpanded(value);
					else if ("description".equals(attrName))
						app.setDescription(value);
					else if ("functionNo".equals(attrName))
						app.setFunctionNo(value);
					else if ("riseURL".equals(attrName))
						app.setNdsURL(value);
					else if ("riseShowOrder".equals(attrName))
						app.setNdsShowOrder(value);

				}
				result.add(app);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 根据部门DN查询部门信息
	 */
	public List searchDeptList(String baseDN, int searchScope) {
		String[] type = new String[] { TYPE_DEPT };
		String filter = types2Filter(type);
		Object[] ldapEntrys = searchEntry(baseDN, null, filter, searchScope,
				true);
		List result = new ArrayList();
		String dn = null;
		for (int i = 0; i < ldapEntrys.length; i++) {
			LDAPEntry entry = (LDAPEntry) ldapEntrys[i];
			dn = entry.getDN();
			if (dn != null && dn.indexOf("\\") > 0) {
				dn.replaceAll("\\|\\ *", "");
			}
			Dept dept = new Dept();
			dept.setDeptDn(dn);
			try {

				Iterator iter = entry.getAttributeSet().iterator();
				while (iter.hasNext()) {
					LDAPAttribute attr = (LDAPAttribute) iter.next();

					String attrName = attr.getName();
					String value = attr.getStringValue();

					if ("ou".equals(attrName))
						dept.setDeptName(value);
					else if ("riseGuid".equals(attrName))
						dept.setDeptGuid(value);

				}
				result.add(dept);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 目录树方式，根据部门的路径，获取部门的人员列表
	 * 
	 * @param baseDN 部门的路径
	 */
	public List searchUserList(String baseDN
	) {
		// 查找用户
		String[] type = new String[] { TYPE_USER };
		String filterlist = types2Filter(type);

		Object[] ldapEntrys = searchEntry(baseDN, null, filterlist,
				SearchData.SEARCH_NEXT_LEVEL, true);

		List result = new ArrayList();
		for (int i = 0; i < ldapEntrys.length; i++) {
			LDAPEntry entry = (LDAPEntry) ldapEntrys[i];
			result.add(getUserInfo(entry));
		}
		return result;
	}

	/**
	 * 根据搜索结果中人员的条目,查找人员的信息
	 * 
	 * @param entry
	 *            人员的条目
	 * */
	public User getUserInfo(LDAPEntry entry) {
		if(entry==null)
			return null;
		String dn = entry.getDN();
		if (dn != null && dn.indexOf("\\") > 0) {
			dn.replaceAll("\\|\\ *", "");
		}
		User user = new User();
		try {
			
			user.setUserDn(dn);
			Iterator iter = entry.getAttributeSet().iterator();
			while (iter.hasNext()) {
				LDAPAttribute attr = (LDAPAttribute) iter.next();

				String attrName = attr.getName();
				String value = attr.getStringValue();

				if ("titleLevel".equals(attrName))
					user.setTitleLevel(value);
				else if ("title".equals(attrName))
					user.setTitle(value);
				else if ("cn".equals(attrName))
					user.setLoginName(value);
				else if ("mail".equals(attrName))
					user.setMail(value);
				else if ("mobile".equals(attrName))
					user.setMobile(value);
				else if ("riseGuid".equals(attrName))
					user.setGuid(value);
				else if ("fullName".equals(attrName))
					user.setUserName(value);
				else if ("telephoneNumber".equals(attrName))
					user.setTelephone(value);

			}
			return user;
		} catch (Exception ex) {
			ex.printStackTrace();
			return user;
		}

	}

	private String types2Filter(String[] types) {
		if (types == null) {
			return null;
		}
		StringBuffer filterTemp = new StringBuffer();
		filterTemp.append("(|");
		for (int i = 0; i < types.length; i++) {
			filterTemp.append("(");
			filterTemp.append("objectClass=" + types[i]);
			filterTemp.append(")");
		}
		filterTemp.append(")");
		String filter = ("");
		if (types.length > 0) {
			filter = filterTemp.toString();
		}
		return filter;
	}

	/**
	 * ldap查询并返回结果
	 * 
	 * @param baseDN
	 *            搜索的根节点
	 * @param attributes
	 *            要返回的属性，为null时返回全部属性
	 * @param filter
	 *            过滤树上的目标属性如:objectClass=inetOrgPerson
	 * @param searchScope
	 *            搜索的层次 SearchData.SEARCH_SELF ==0(当前层) SEARCH_NEXT_LEVEL==1(下一层)
	 *            SEARCH_SELF_ALL==2(整个目录树,包括baseDN)
	 * @param isOrder
	 *            是否按riseShowOrder排序
	 * @throws IllegalStateException when the bind or the search fails, with its cause
	 */
	public Object[] searchEntry(String baseDN, String[] attributes,
			String filter, int searchScope, boolean isOrder) {
		Object[] iRes = null;
		HashSet result = new HashSet();
		LDAPConnection con = null;
		try {
			int ndsscope = this.buildSearchScope(searchScope);
			con = Connection.getConnection();
			if (con == null)
				throw new IllegalStateException("no directory connection for " + baseDN);
			LDAPSearchConstraints cons = con.getSearchConstraints();
			cons.setMaxResults(0);
			con.setConstraints(cons);
			// search DS
			LDAPSearchResults results = con.search(baseDN, ndsscope, filter,
					attributes, false,cons);
			while (results.hasMore()) {
				result.add(results.next());
			}

			iRes = result.toArray();
			try {
				if (isOrder) {
					// 指定根据什么属性排序
					Arrays.sort(iRes, new LDAPCompareAttrNames(
							new String[] { "riseShowOrder" }));
				}
			} catch (Exception e) {
			}
		} catch (LDAPException ex) {
			throw new IllegalStateException("directory search failed under " + baseDN, ex);
		} finally {
			Connection.close(con);
		}
		return iRes;
	}
	public Object[] searchEntry(String baseDN, String[] attributes,
			String filter, int searchScope,String userDN,String passwd, boolean isOrder) {
		Object[] iRes = null;
		HashSet result = new HashSet();
		LDAPConnection con = null;
		try {
			int ndsscope = this.buildSearchScope(searchScope);
			con = Connection.getConnection(userDN,passwd);
			if (con == null)
				throw new IllegalStateException("no directory connection for " + baseDN);
			LDAPSearchConstraints cons = con.getSearchConstraints();
			cons.setMaxResults(0);
			con.setConstraints(cons);
			// search DS
			LDAPSearchResults results = con.search(baseDN, ndsscope, filter,
					attributes, false,cons);
			while (results.hasMore()) {
				result.add(results.next());
			}

			iRes = result.toArray();
			try {
				if (isOrder) {
					// 指定根据什么属性排序
					Arrays.sort(iRes, new LDAPCompareAttrNames(
							new String[] { "riseShowOrder" }));
				}
			} catch (Exception e) {
			}
		} catch (LDAPException ex) {
			throw new IllegalStateException("directory search failed under " + baseDN, ex);
		} finally {
			Connection.close(con);
		}
		return iRes;
	}
	public Object[] searchEntry(String baseDN, String[] attributes,
			String filter, int searchScope,String userDN,String passwd, boolean isOrder,LDAPConnection con) {
		Object[] iRes = null;
		HashSet result = new HashSet();
		try {
			int ndsscope = this.buildSearchScope(searchScope);
			if (con == null)
				throw new IllegalStateException("no directory connection for " + baseDN);
			LDAPSearchConstraints cons = con.getSearchConstraints();
			cons.setMaxResults(0);
			con.setConstraints(cons);
			// search DS
			LDAPSearchResults results = con.search(baseDN, ndsscope, filter,
					attributes, false,cons);
			while (results.hasMore()) {
				result.add(results.next());
			}

			iRes = result.toArray();
			try {
				if (isOrder) {
					// 指定根据什么属性排序
					Arrays.sort(iRes, new LDAPCompareAttrNames(
							new String[] { "riseShowOrder" }));
				}
			} catch (Exception e) {
			}
		} catch (LDAPException ex) {
			throw new IllegalStateException("directory search failed under " + baseDN, ex);
		} 
		return iRes;
	}
	private int buildSearchScope(int searchScope) {
		int scope;
		switch (searchScope) {
		case SearchData.SEARCH_SELF:
			scope = LDAPConnection.SCOPE_BASE;
			break;
		case SearchData.SEARCH_NEXT_LEVEL:
			scope = LDAPConnection.SCOPE_ONE;
			break;
		case SearchData.SEARCH_SELF_ALL:
			scope = LDAPConnection.SCOPE_SUB;
			break;
		default:
			scope = LDAPConnection.SCOPE_BASE;
		}
		return scope;
	}

	public static void main(String[] args) {
		SearchData sd = new SearchData();
		List list = sd.searchAppserviceByUserInfo("demo_user", "<password>",
				"RSN=区人大,RSN=领导日程安排,RSN=服务项目,o=示例单位",2);
		for (int i = 0; i < list.size(); i++) {
			AppServices app = (AppServices) list.get(i);
			System.out.println(app.getDn());
		}
	}
}
