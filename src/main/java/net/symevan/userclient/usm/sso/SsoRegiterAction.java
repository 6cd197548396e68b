/*
 * Saves the current person's account name and password for one sign-on server, then clears that
 * server's cached sign-on record for them. execute only returns SUCCESS; update does the work.
 */
package net.symevan.userclient.usm.sso;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSSOPerson;
import net.symevan.j2ee.util.UUID;
import net.symevan.userclient.common.BPMActionBase;

public class SsoRegiterAction extends BPMActionBase{
	
	protected static Log log = LogFactory.getLog("org", SsoRegiterAction.class);
	
	public String ssoname;
	public String ssopassword;
	public String ssoid;
	
	public String execute() throws Exception {
		return SUCCESS;
	}
	
	public String update() throws PersonNotFoundException
	{
    	DbPerson dbperson = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(getCurrPerson().getID());
    	DbSSOPerson dbssoperson=dbperson.getDbSSOPersonById(ssoid);
    	// The fetched record gets a newly generated id and the current person's id before it is
    	// updated and committed.
    	dbssoperson.setId(new UUID().toString());
    	dbssoperson.setPersonId(dbperson.getID());
       	dbssoperson.setUserName(ssoname);
    	dbssoperson.setPassword(ssopassword);
    	dbssoperson.setSsoId(ssoid);
    	dbssoperson.update();
    	dbssoperson.commit(null);
		
    	// With the record gone, checkUser returns null on the next visit, so SsoAction takes its
    	// first-visit path and signs on with the new credentials.
    	SsoManager.removePersonByServer(ssoid, dbperson.getID());
    	
		return SUCCESS;
	}

	public String getSsoname() {
		return ssoname;
	}

	public String getSsopassword() {
		return ssopassword;
	}

	public void setSsoname(String ssoname) {
		this.ssoname = ssoname;
	}

	public void setSsopassword(String ssopassword) {
		this.ssopassword = ssopassword;
	}

	public String getSsoid() {
		return ssoid;
	}

	public void setSsoid(String ssoid) {
		this.ssoid = ssoid;
	}
	
	
}
