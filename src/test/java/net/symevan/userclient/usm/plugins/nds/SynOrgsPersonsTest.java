/*
 * Checks the import of rise departments and employees into the org tables by calling SynOrgs.main
 * and SynPersons.main directly, then querying ro_org, ro_person, ro_personaccount and
 * ro_orgperson. Every test ends by restoring those tables from the sample data, so imported rows
 * do not leak into other tests.
 */
package net.symevan.userclient.usm.plugins.nds;

import static net.symevan.usm.TestDb.column;
import static net.symevan.usm.TestDb.execute;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import net.symevan.userclient.usm.plugins.nds.user.SynOrgs;
import net.symevan.userclient.usm.plugins.nds.user.SynPersons;

import org.junit.Test;

public class SynOrgsPersonsTest extends RiseTestCase {

	@Test
	public void newDepartmentsAndEmployeesAreInsertedAndKnownOnesUpdated() throws Exception {
		try {
			SynOrgs.main(null);
			SynPersons.main(null);
			// Only imported orgs carry a memo, so memo is not null selects them. The expected memo
			// is the parent's name followed by the org's own.
			assertEquals(Arrays.asList("dept-duc 督查科 org-root 区政府督查科 4", "org-dev 开发科 org-it 信息中心开发科 1"),
					column("org", "select orgid || ' ' || cnname || ' ' || parentorgid || ' ' || memo || ' ' || serialindex"
							+ " from ro_org where memo is not null order by orgid"));
			// A department with the root's name must update org-root, not add a second org.
			assertEquals(Collections.emptyList(), column("org", "select orgid from ro_org where cnname = '区政府' and orgid <> 'org-root'"));
			// nvl makes a missing dome show as the word null in the joined string, as for p-zhao.
			assertEquals(Arrays.asList("p-zhang 张三 zhang 0755-7654321 2 rise", "p-zhao 赵六 zhao 0755-1234567 5 null"),
					column("org", "select personid || ' ' || cnname || ' ' || enname || ' ' || mobile || ' ' || indextype || ' ' || nvl(dome, 'null')"
							+ " from ro_person where personid in ('p-zhang', 'p-zhao') order by personid"));
			assertEquals(Arrays.asList("zhao aaaaaa"), column("org", "select userid || ' ' || password from ro_personaccount where personid = 'p-zhao'"));
			// 张三 moved from 信息中心 to 开发科
			assertEquals(Arrays.asList("org-dev p-zhang", "dept-duc p-zhao"),
					column("org", "select orgid || ' ' || personid from ro_orgperson where personid in ('p-zhang', 'p-zhao') order by personid"));
		} finally {
			restoreSample("ro_org", "ro_person", "ro_personaccount", "ro_orgperson");
		}
	}

	@Test
	public void emptySourceFieldsAreStoredAsNull() throws Exception {
		// Only id, parent and name are given, so the department's other source fields are empty.
		execute("rise", "insert into risenet_department (department_guid, superior_guid, department_name) values ('dept-x', 'org-root', '信访科')");
		try {
			SynOrgs.main(null);
			newEmployee("qian");
			// The count is 1 only if the department and the employee both stored null for every
			// empty field.
			assertEquals(Arrays.asList("1"), column("org", "select count(*) from ro_org o, ro_person p where o.orgid = 'dept-x' and o.memo is null"
					+ " and o.serialindex is null and p.personid = 'p-x' and p.mobile is null and p.indextype is null"));
		} finally {
			execute("rise", "delete from risenet_department where department_guid = 'dept-x'");
			restoreSample("ro_org", "ro_person", "ro_personaccount", "ro_orgperson");
		}
	}

	@Test
	public void aNewPersonWhoseAccountFailsIsNotKeptHalfMade() throws Exception {
		// as where accounts are unique: 李四's login name again
		execute("org", "create unique index ro_personaccount_userid on ro_personaccount (userid)");
		try {
			newEmployee("li");
			// Zero rows means the person insert was undone along with the failed account.
			assertEquals(Arrays.asList("0"), column("org", "select count(*) from ro_person where personid = 'p-x'"));
		} finally {
			execute("org", "drop index ro_personaccount_userid");
			restoreSample("ro_person", "ro_personaccount", "ro_orgperson");
		}
	}

	/** Runs SynPersons with a new rise employee p-x of the login name, without phone and tab index. */
	private static void newEmployee(String loginName) throws Exception {
		// The row is deleted in finally whatever SynPersons does, so a failing run leaves the rise
		// table unchanged.
		execute("rise", "insert into risenet_employee (employee_guid, employee_name, employee_loginname, department_guid) values ('p-x', '钱七', ?, 'dept-x')", loginName);
		try {
			SynPersons.main(null);
		} finally {
			execute("rise", "delete from risenet_employee where employee_guid = 'p-x'");
		}
	}
}
