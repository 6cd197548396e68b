/*
 * Runnable, meant to be given to a thread, that sends every form message of one person through
 * WSMsgFactory, keyed by that person's ID. Failures, including a missing message, are only
 * printed, so run never throws and the thread ends normally.
 */
package net.symevan.userclient.usm.action;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.WSMsgFactory;

public class PersonMsgControl implements Runnable{
	 protected static Log log = LogFactory.getLog("org", PersonMsgControl.class);
	 private DbPerson person;
	 
	 public PersonMsgControl(DbPerson person){
		 this.person = person;
	 }
	public void run() {
		try {
			WSMsgFactory.sendAllLoginMsgListByPersonId(person.getAllFormPersonMsg(null), person.getID());
		} catch (PersonMsgNotFoundException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
