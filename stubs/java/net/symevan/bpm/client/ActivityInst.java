/* Stand-in for the workflow engine's activity instance (not this project's code): one row of bpm_activityinst. */
package net.symevan.bpm.client;

public class ActivityInst {

	private final String activityInstId;

	private final ProcessInst processInst;

	public ActivityInst(String activityInstId, ProcessInst processInst) {
		this.activityInstId = activityInstId;
		this.processInst = processInst;
	}

	public String getActivityInstId() {
		return activityInstId;
	}

	public ProcessInst getProcessInst() {
		return processInst;
	}

	public String getProcessInstId() {
		return processInst.getProcessInstId();
	}
}
