/*
 * Runs the workflow importers' main methods against the org database and checks the rows they
 * write for folders, modules, groups and rights. It then checks the rights the reloaded org model
 * derives for each person. Both tests restore the sample rows of every touched table through
 * restoreSample in finally, so a failed assertion still leaves the sample data in place.
 */
package net.symevan.userclient.usm.plugins.nds;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.userclient.usm.plugins.nds.plugins.InitNdsData;
import net.symevan.userclient.usm.plugins.nds.plugins.InitWorkflowApp;
import net.symevan.userclient.usm.plugins.nds.plugins.InitWorkflowRight;
import net.symevan.userclient.usm.plugins.nds.plugins.InitWorkflowRight2;

import org.junit.Test;

public class InitWorkflowTest extends RiseTestCase {

	/**
	 * Every table the importers or delFromDB may change; restoreSample puts their sample rows
	 * back.
	 */
	private static final String[] TABLES = { "ro_application", "ro_module", "ro_appcatalogmodule", "ro_sysmodule",
			"ro_usergroup", "ro_grpuser", "ro_usergroupright", "ro_orgright", "ro_personright" };

	/**
	 * Each row reads "child<parent", so the nesting of the three imported catalogs can be compared
	 * as one ordered list.
	 */
	private static final String APPS = "select appcatalogid || '<' || parentappcatalogid from ro_application"
			+ " where appcatalogid in ('box-doc', 'fld-recv', 'fld-sign') order by appcatalogid";

	@Test
	public void deedboxesFoldersGroupsAndRightsAreImported() throws Exception {
		try {
			String sessions = "select count(*) from information_schema.system_sessions";
			List<String> before = column("org", sessions);
			InitWorkflowApp.main(null);
			// the import closes every connection it opens
			assertEquals(before, column("org", sessions));
			InitWorkflowRight.main(null);
			InitWorkflowRight2.main(null);
			assertEquals(Arrays.asList("box-doc<16416", "fld-recv<box-doc", "fld-sign<fld-recv"), column("org", APPS));
			// the title joins two folder levels, the memo three
			assertEquals(Arrays.asList("mod-recv-reg 收文收文登记 收文收文登记 fld-recv", "mod-sign-do 领导批示批示办理 收文领导批示批示办理 fld-sign",
					"mod-sign-read 领导批示批示阅读 收文领导批示批示阅读 fld-sign"),
					column("org", "select m.moduleid || ' ' || m.cnname || ' ' || m.memo || ' ' || a.appcatalogid from ro_module m, ro_appcatalogmodule a"
							+ " where a.moduleid = m.moduleid and m.moduleid in ('mod-recv-reg', 'mod-sign-do', 'mod-sign-read') order by m.moduleid"));
			// grp-news is left out of the join, so only the imported groups and their members are
			// compared.
			assertEquals(Arrays.asList("ogrp-recv 收文流程办理人 1 p-li", "rgrp-lead 局领导 2 p-zhang"),
					column("org", "select u.usergroupid || ' ' || u.cnname || ' ' || u.groupflag || ' ' || g.personid from ro_usergroup u, ro_grpuser g"
							+ " where g.usergroupid = u.usergroupid and u.usergroupid <> 'grp-news' order by u.usergroupid"));
			assertEquals(Arrays.asList("rgrp-lead mod-recv-reg"), column("org", "select usergroupid || ' ' || moduleid from ro_usergroupright where usergroupid = 'rgrp-lead'"));
			assertEquals(Arrays.asList("add", "right"), column("org", "select righttype from ro_personright where personid = 'p-wang' order by righttype"));
			// rights go down to the modules of a folder unless a module or subfolder keeps its own
			DbSubSystemCacheManager.reload();
			// Each person's rights are filtered by id prefix and sorted, so other modules and the
			// model's order do not affect the result.
			assertEquals(Arrays.asList("mod-recv-reg"), imported("p-zhang"));
			assertEquals(Arrays.asList("mod-recv-reg", "mod-sign-read"), imported("p-li"));
			assertEquals(Arrays.asList("mod-recv-reg", "mod-sign-do"), imported("p-wang"));

			// Together the two delFromDB calls must empty all five group and rights tables. The
			// query sums their counts into one row, so any leftover row makes it nonzero.
			new InitWorkflowRight().delFromDB();
			new InitWorkflowRight2().delFromDB();
			assertEquals(Arrays.asList("0"), column("org", "select (select count(*) from ro_usergroup) + (select count(*) from ro_grpuser)"
					+ " + (select count(*) from ro_usergroupright) + (select count(*) from ro_orgright) + (select count(*) from ro_personright) from dual"));
		} finally {
			restoreSample(TABLES);
		}
	}

	@Test
	public void initNdsDataImportsDeedboxesAndFoldersThroughTheBpmPool() throws Exception {
		try {
			// InitNdsData.main must import the same catalogs, and its module row is also joined to
			// ro_sysmodule.
			InitNdsData.main(null);
			assertEquals(Arrays.asList("box-doc<16416", "fld-recv<box-doc", "fld-sign<fld-recv"), column("org", APPS));
			assertEquals(Arrays.asList("mod-sign-read 批示阅读 fld-sign 16416"),
					column("org", "select m.moduleid || ' ' || m.cnname || ' ' || a.appcatalogid || ' ' || s.systemid from ro_module m, ro_appcatalogmodule a, ro_sysmodule s"
							+ " where a.moduleid = m.moduleid and s.moduleid = m.moduleid and m.moduleid = 'mod-sign-read'"));
		} finally {
			restoreSample(TABLES);
		}
	}

	/** The imported modules among the person's right modules. */
	private static List<String> imported(String personId) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Module m : ((DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId)).getAllRightModule()) {
			if (m.getID().startsWith("mod-recv") || m.getID().startsWith("mod-sign")) {
				ids.add(m.getID());
			}
		}
		// Sorted because the order of getAllRightModule is not relied on.
		Collections.sort(ids);
		return ids;
	}
}
