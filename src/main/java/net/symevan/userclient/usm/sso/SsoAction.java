package net.symevan.userclient.usm.sso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.SSONotFoundException;
import net.symevan.common.org.impl.database.DbModule;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSSOPerson;
import net.symevan.userclient.common.BPMActionBase;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

import org.apache.struts2.ServletActionContext;

public class SsoAction extends BPMActionBase {
	public String ssourl;
	public String errorurl;
	public String riseServer;
	public String moduleId;
	public String returnStr;
	
	public String ssoState="0"; //0表示未执行单点登录1表示执行了单点登录
	public String personId;
	/**
	 * Server key into SsoManager's cache; execute chooses it from the OA configuration or from the
	 * module.
	 */
	String ssoId="";
	DbPerson dbperson;
	
	protected static Log log = LogFactory.getLog("org", SsoAction.class);
	
	public String execute() throws Exception {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/html;charset=utf-8");
		
		// This runs outside the try, so exceptions thrown here reach the framework instead of the
		// catch below.
		DbModule module=(DbModule)OrgManagerFactory.getOrgManager().getModuleByID(moduleId);
		ssourl=module.getUrl();
		
		try {
			// A logged-in person overrides personId; otherwise the personId bound from the request
			// is used.
			if(getCurrPerson()!=null)
			{
				personId=getCurrPerson().getID();
			}
			dbperson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personId);
			
			riseServer=ServerBeanManager.getEsbBeanList().getOaserver();
			
			// Because && binds tighter than ||, sign-on is attempted when the module has ifSSO
			// equal to 1, or whenever its URL begins with the OA server address, whatever the flag
			// says.
			if(module.getIfSSO()!=null&&module.getIfSSO()==1||ssourl.indexOf(riseServer)==0)
			{
			    // The OA prefix wins: a flagged module whose URL starts with riseServer still uses
			    // the OA's configured ssoid.
			    if(ssourl.indexOf(riseServer)==0)
			    {
			    	ssoId=ServerBeanManager.getEsbBeanList().getSsoid();
			    }else
			    {
			    	ssoId=module.getSsoId();
			    }				
				SsoUserBean sub=SsoManager.checkUser(ssoId, dbperson.getID());
				if(sub!=null)
				{
					Long oldtime=sub.getSsoDate().getTime();
					Long nowtime=new Date(System.currentTimeMillis()).getTime();
					log.info("上次登录时间==="+(nowtime.longValue()-oldtime.longValue())/(1000*60));
					// Integer division truncates to whole minutes: a last visit 89 seconds ago
					// counts as 1, so a logouttime of 1 signs on again. A logouttime of 0 signs on
					// every time.
					if((nowtime-oldtime)/(1000*60)>=sub.getLogouttime())
					{
						if(ssourl.indexOf(riseServer)==0)
		    		    {
		    		    	riseSso();	    		    	
		    		    	String gettime=ServerBeanManager.getEsbBeanList().getSsotimeout();
		    		    	if(gettime==null||gettime.equals(""))
		    		    	{
		    		    		// A blank timeout means 1000 minutes. A non-numeric one throws
		    		    		// NumberFormatException into the catch below, which skips
		    		    		// putServer while ssourl has already been rewritten.
		    		    		gettime="1000";
		           		    }
		    		    	sub.setLogouttime(Integer.parseInt(gettime));
						}else
						{
							sso();
						}  		    	
					}
					// The time is refreshed on every visit, even when no sign-on ran, so the
					// timeout counts from the last access and not from the last sign-on.
					sub.setSsoDate(new Date(System.currentTimeMillis()));
					SsoManager.putServer(ssoId, dbperson.getID(), sub);
				}else
				{
					SsoUserBean nsub=new SsoUserBean();
				    if(ssourl.indexOf(riseServer)==0)
				    {
				    	riseSso();	    		    	
				    	String gettime=ServerBeanManager.getEsbBeanList().getSsotimeout();
				    	if(gettime==null||gettime.equals(""))
				    	{
				    		gettime="1000";
				    	}
				    	nsub.setLogouttime(Integer.parseInt(gettime));
				    }else
					{
				    	// If sso finds no account, logouttime keeps the int default of 0, so the
				    	// next visit tries to sign on again straight away.
				    	if(sso())
				    		nsub.setLogouttime(dbperson.getDbSSOPersonById(ssoId).getSso().getInvalidateTime());
					}
				    nsub.setSsoId(ssoId);
				    nsub.setSsoDate(new Date(System.currentTimeMillis()));				    
				    SsoManager.putServer(ssoId, dbperson.getID(), nsub);
				}
			}
		} catch (Exception e) {
			log.error("sso error  id ==="+ssoId);
			e.printStackTrace();
			
		}
		// once single sign-on ran, the url carries the user's credentials
		log.info("sso----url==="+("1".equals(ssoState)?"***":ssourl));
		return SUCCESS;
	}
	
	/**
	 * Always uses the OA server's ssoid and riseSso; here ssourl is the value bound from the
	 * request, not a module URL.
	 */
	public String todosso() throws PersonNotFoundException, UnsupportedEncodingException
	{
		if(getCurrPerson()!=null)
		{
			personId=getCurrPerson().getID();
		}
		dbperson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personId);
		
		ssoId=ServerBeanManager.getEsbBeanList().getSsoid();
		
		String gettime=ServerBeanManager.getEsbBeanList().getSsotimeout();
		
		SsoUserBean todosub=SsoManager.checkUser(ssoId, dbperson.getID());
		
		// Saved before riseSso overwrites ssourl, so gettodoUrl returns the plain target rather
		// than the address carrying credentials.
		TodoSsoManager.puturl(dbperson.getID(), ssourl);
		
		if(todosub!=null)
		{
			Long oldtime=todosub.getSsoDate().getTime();
			Long nowtime=new Date(System.currentTimeMillis()).getTime();
			if((nowtime-oldtime)/(1000*60)>=todosub.getLogouttime())
			{
				riseSso();				
				log.info("上次登录时间==="+(nowtime.longValue()-oldtime.longValue())/(1000*60)+"执行单点登录。。。");
				if(gettime==null||gettime.equals(""))
				{
					gettime="1000";
				}
				todosub.setLogouttime(Integer.parseInt(gettime));
			}
			todosub.setSsoDate(new Date(System.currentTimeMillis()));
			SsoManager.putServer(ssoId, dbperson.getID(), todosub);
		}else
		{
			riseSso();
			SsoUserBean nsub=new SsoUserBean();		
			nsub.setSsoId(ssoId);
			nsub.setSsoDate(new Date(System.currentTimeMillis()));
			nsub.setLogouttime(Integer.parseInt(gettime==null||gettime.equals("")?"0":gettime));
			SsoManager.putServer(ssoId, dbperson.getID(), nsub);
		}
		
		log.info("todosso----url==="+("1".equals(ssoState)?"***":ssourl));
		return SUCCESS;
	}
	
	public String gettodoUrl() throws PersonNotFoundException
	{
		if(getCurrPerson()!=null)
		{
			personId=getCurrPerson().getID();
		}
		dbperson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personId);
		ssourl=TodoSsoManager.geturl(dbperson.getID());
		TodoSsoManager.removeurl(dbperson.getID());
		return SUCCESS;
	}
	
	/**
	 * Fills the sign-on definition's logon URL template, replacing $username and $password with
	 * URL-encoded account values and &amp; with &, then passes the whole string through
	 * URLUtil.Utf8URLencode. Returns false and leaves ssourl unchanged when the person has no
	 * account for ssoId.
	 */
	private boolean sso() throws SSONotFoundException, IOException
	{
		ssoState="1";
		DbSSOPerson dbssoperson=dbperson.getDbSSOPersonById(ssoId);
		if(dbssoperson!=null)
		{			
		    ssourl=dbssoperson.getSso().getLogonUrl();
		    errorurl=dbssoperson.getSso().getInvalidateUrl();
		    ssourl=ssourl.replace("$username", URLEncoder.encode(dbssoperson.getUserName(), "UTF-8"));
            ssourl=ssourl.replace("$password", URLEncoder.encode(dbssoperson.getPassword(), "UTF-8"));
            ssourl=ssourl.replace("&amp;", "&");
            ssourl=URLUtil.Utf8URLencode(ssourl);
		    return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Builds the configured OA sign-on URL with username and password query parameters, then
	 * appends the previous ssourl as is in the url parameter; for example a target T gives
	 * "<ssourl>?username=a&password=b&url=T" before the final encoding. String.valueOf turns a
	 * null name into the text "null".
	 */
	private void riseSso() throws UnsupportedEncodingException
	{
		ssoState="1";
		DbSSOPerson dbssoperson=dbperson.getDbSSOPersonById(ssoId);
	    ssourl=ServerBeanManager.getEsbBeanList().getSsourl()+"?username="+URLEncoder.encode(String.valueOf(dbssoperson.getUserName()), "UTF-8")+"&password="+URLEncoder.encode(String.valueOf(dbssoperson.getPassword()), "UTF-8")
	    		+"&url="+ssourl;
	    ssourl=URLUtil.Utf8URLencode(ssourl);
	}
	
	public String getSsourl() {
		return ssourl;
	}
	public void setSsourl(String ssourl) {
		this.ssourl = ssourl;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String getReturnStr() {
		return returnStr;
	}
	public void setReturnStr(String returnStr) {
		this.returnStr = returnStr;
	}
	public String getSsoId() {
		return ssoId;
	}
	public void setSsoId(String ssoId) {
		this.ssoId = ssoId;
	}
	public String getRiseServer() {
		return riseServer;
	}
	public void setRiseServer(String riseServer) {
		this.riseServer = riseServer;
	}

	public String getSsoState() {
		return ssoState;
	}

	public void setSsoState(String ssoState) {
		this.ssoState = ssoState;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
