/* Stand-in for the workflow engine's process instance (not this project's code): its id, starter and file title. */
package net.symevan.bpm.client;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;

public class ProcessInst {

	private final String processInstId;

	private final String starterPersonId;

	private final String fileTitle;

	public ProcessInst(String processInstId, String starterPersonId, String fileTitle) {
		this.processInstId = processInstId;
		this.starterPersonId = starterPersonId;
		this.fileTitle = fileTitle;
	}

	public String getProcessInstId() {
		return processInstId;
	}

	/** The process's attributes: "fileTile" is the file title; others are not kept here. */
	public String getAttribute(String name) {
		if ("fileTile".equals(name)) {
			return fileTitle;
		}
		return null;
	}

	/** "PROCESS_INSTANCE_STARTER" gives the Person who started the process. */
	public Object getRightAttribute(String name) throws PersonNotFoundException {
		if ("PROCESS_INSTANCE_STARTER".equals(name)) {
			return OrgManagerFactory.getOrgManager().getPersonByID(starterPersonId);
		}
		return null;
	}
}
