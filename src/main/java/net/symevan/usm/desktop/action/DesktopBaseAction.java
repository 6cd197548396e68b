/*
 * Serves as the Struts action base for desktop pages: it resolves the current person once per
 * action from a personId taken from the value stack or the request, and it carries an optional
 * path value that subclasses read.
 */
package net.symevan.usm.desktop.action;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPerson;

import org.apache.struts2.ServletActionContext;

public class DesktopBaseAction implements Action {
	protected static Log log = LogFactory.getLog("org",DesktopBaseAction.class); 
	private String personId;
	public String path;
	private DbPerson person;
	/**
	 * The ID is looked up first on the value stack, then in the request parameter. The person is
	 * loaded once and kept, so a later setPersonId does not change it. A missing person surfaces
	 * as IllegalArgumentException.
	 */
	public DbPerson getPerson() {
		if(personId==null)
		{
			personId=(String)ActionContext.getContext().getValueStack().findValue("personId");
			if (personId==null||personId.equals("")){
				personId=ServletActionContext.getRequest().getParameter("personId");
			}
		}
		if (person==null){
			try {
				person=(DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personId);
			} catch (PersonNotFoundException e) {
				throw new IllegalArgumentException("no person " + personId, e);
			}
		}
		
		return person;
	}

	public void setPerson(DbPerson person) {
		this.person = person;
	}

	public String execute() throws Exception {
		return SUCCESS;
	}

	public DesktopBaseAction() {
		super();
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
