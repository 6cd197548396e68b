/*
 * Builds the JSON that an Ext tree loads for an organization chart, with optional person leaves.
 * The constructor fetches one organization and walks up its parents into orgMap, keeping the
 * parentless ancestor it reaches as topOrg. getTopTree lists topOrg's children under a synthetic
 * root node. getChildTree, used for any id that can be found, lists one organization's child
 * organizations with their own children one level deeper, plus person nodes when asked. Both sort
 * siblings by their index property through CommonComparator and pass the finished ExtNodeBean to
 * ExtTreeJson.serializChild.
 */
package net.symevan.userclient.usm.jame.tree;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.Person;

public class OrgExtTreeDisplay {

	protected static Log log = LogFactory.getLog("org",
			OrgExtTreeDisplay.class);
	/**
	 * Maps organization id to Org for the starting organization and each ancestor reached;
	 * getTopTree only checks whether it is empty.
	 */
	private HashMap orgMap;
	/**
	 * 允许显示的树层次
	 */
	private Integer tier = 0;
	/**
	 * 全树中的最顶层根节点
	 */
	private Org topOrg;
	private String topOrgId;

	
	public OrgExtTreeDisplay(String orgId, Integer tier) {
		// A null or non-positive tier leaves the default of 0.
		if (tier != null && tier > 0) {
			this.tier = tier;
		}
		orgMap = new HashMap();
		Org org = null;
		try {
			org = OrgManagerFactory.getOrgManager().getOrgByID(orgId);
		} catch (OrgNotFoundException e) {
			e.printStackTrace();
		}
		// When the id was not found, org is null, so addOrg does nothing, orgMap stays empty,
		// topOrg stays null, and getTopTree later takes its empty branch.
		addOrg(orgMap, org);
	}

	/**
	 * Matches by id rather than by reference; orgs must not be null or hold null entries.
	 */
	private boolean isOrgInOrgs(Org org, Org[] orgs) {
		for (int i = 0; i < orgs.length; i++) {
			if (org.getID().equals(orgs[i].getID())) {
				return Boolean.TRUE;
			}
		}
		return false;
	}

	/**
	 * Records org and recurses into its parent; the walk stops at an organization without a
	 * parent, which becomes topOrg, or at a parent already in the map.
	 */
	private void addOrg(Map map, Org org) {
		if (org == null) {
			return;
		}
		map.put(org.getID(), org);
		Org parent = org.getParent();
		if (parent != null) {
			if (topOrgId != null && parent.getID().equals(topOrgId)) {
				topOrg = org;
			}
			if (!map.containsKey(parent.getID())) {
				addOrg(map, parent);
			}
		} else {
			topOrg = org;
		}
	}

	/**
	 * 取全树中的子节点
	 * 
	 * @param id
	 * @param person
	 * @return
	 */
	public String getChildTree(String id, boolean person,String choose) {
		// A null id, like an id the manager cannot find, falls back to the top level.
		if (id == null) {
			return getTopTree(person,choose);
		}
		Org org;
		try {
			org = OrgManagerFactory.getOrgManager().getOrgByID(id);
		} catch (OrgNotFoundException e) {
			return getTopTree(person,choose);
		}
		ExtNodeBean childNode = new ExtNodeBean();
		// org can still be null if getOrgByID returns null without throwing; then a single leaf
		// error node with uid orgerr is serialized instead.
		if (org != null) {
			childNode.setId(org.getID());
			childNode.setText(org.getName());
			childNode.setCnName(org.getName());
			childNode.setOrglevel(org.getTier());
			// The uid here is the bare id, whereas addChildNode gives child organizations an org
			// prefix.
			childNode.setUid(org.getID());
			// 增加人员节点
			if (person) {
			  addPersonItem(childNode, org);
			}
			// Leaf depends only on child organizations, not on the person nodes added above.
			if (org.getChildren().length>0) {
				childNode.setLeaf("false");
			} else {
				childNode.setLeaf("true");
			}
			CommonComparator comparator = new CommonComparator();
			comparator.setFields_user(new String[] { "index" });
			List<Org> orgList = org.getChildrenList();
			// Sorts the list from getChildrenList in place, ascending by index; a null index sorts
			// first and an unreadable one compares as equal.
			Collections.sort(orgList,comparator);
			for (int k = 0; k < orgList.size(); k++) {
				// child=true also adds each child's own children, so the result reaches two levels
				// below org.
				addChildNode(childNode, orgList.get(k), true, person);
			}
		} else {
			childNode.setId(id);
			childNode.setText("读取错误");
			childNode.setCnName("读取错误");
			childNode.setUid("orgerr");
			childNode.setLeaf("true");

		}
		ExtTreeJson tree = new ExtTreeJson();
		tree.setNode(childNode);
		StringBuffer layoutJson = new StringBuffer();
		tree.serializChild(layoutJson,choose);

		return layoutJson.toString();
	}
	/**
	 * root节点，LEAF=false
	 * @param person
	 * @return
	 */
	private String getTopTree(boolean person,String choose) {
		String rootStr = "选定组织机构";
		ExtNodeBean root = new ExtNodeBean();
		root.setId("root");
		root.setLeaf("false");
		root.setText(rootStr);
		root.setCnName(rootStr);
		root.setUid("root");
		// 添加子节点,从根单位下开始
		Org[] orgs = (Org[]) orgMap.values().toArray(new Org[] {});
		// orgMap is non-empty only when the constructor found its organization, and in that case
		// the walk up normally ends at a parentless ancestor stored in topOrg.
		if (orgs.length == 0) {
			rootStr = "没有设定阅办人";
			root.setText(rootStr);
			root.setCnName(rootStr);
			root.setLeaf("true");
		} else {
			List<Org> list = new ArrayList<Org>();
			for(int k=0;k<topOrg.getChildren().length;k++){
				list.add(topOrg.getChildren()[k]);
			}
			CommonComparator comparator = new CommonComparator();
			comparator.setFields_user(new String[] { "index" });
			Collections.sort(list,comparator);
			for (int i = 0; i < list.size();i++) {
				Org org = list.get(i);
			    if (org != null) {
					// child=false adds only topOrg's direct children, each with its persons if
					// requested.
					addChildNode(root, org, false, person);
				}
			}
		}

		ExtTreeJson tree = new ExtTreeJson();
		tree.setNode(root);
		StringBuffer layoutJson = new StringBuffer();
		tree.serializChild(layoutJson,choose);

		return layoutJson.toString();
	}

	/**
	 * 添加人员节点
	 * 
	 * @param parentnode
	 *            父节点
	 * @param org
	 *            组织
	 */
	protected void addPersonItem(ExtNodeBean parentnode, Org org) {
		// Sorts the list from getPersonList in place by index, then adds one leaf node per person.
		List persons = org.getPersonList();
		CommonComparator comparator = new CommonComparator();
		comparator.setFields_user(new String[] { "index" });
		Collections.sort(persons,comparator);
		for (int i = 0; persons.size() > i; i++) {
			Person person=(Person) persons.get(i);
			// These three fixed accounts are never shown.
			if(person.getAccount().equals("demoa") || person.getAccount().equals("demob") || person.getAccount().equals("democ")){
				continue;
			}
			
			ExtNodeBean inputNode = new ExtNodeBean();
			inputNode.setId(person.getID());
			inputNode.setText(person.getName());
			inputNode.setCnName(person.getName());
			// The person prefix keeps this uid apart from organization uids even when a person and
			// an organization share an id.
			inputNode.setUid("person"+person.getID());
			// The icon file follows the status; for example, status 2 gives icon_2.png in the jame
			// images folder.
			inputNode.setIcon("/desktop/widgets/jame/images/jame/icon_"+person.getStatus()+".png");
			inputNode.setLeaf("true");
			parentnode.addChild(inputNode);
			inputNode.setParent(parentnode);
		}
	}

	/**
	 * 判断人员是否在组织中
	 * 
	 * @param org
	 *            组织
	 * @param personId
	 *            人员ID
	 * @return
	 */
	private boolean isPersonInOrg(Org org, String personId) {
		// Matches the id case-insensitively against getPersonIds; personId must not be null.
		String[] personIds = org.getPersonIds();
		for (int i = 0; i < personIds.length; i++) {
			if (personId.equalsIgnoreCase(personIds[i])) {
				return Boolean.TRUE;
			}
		}
		return false;
	}

	/**
	 * 添加组织下子节点
	 * 
	 * @param parentnode
	 *            父节点
	 * @param org
	 *            组织
	 * @param child
	 *            是否添加下级组织
	 * @param person
	 *            是否显示人员
	 * @return
	 */
	private ExtNodeBean addChildNode(ExtNodeBean parentnode, Org org,
			boolean child, boolean person) {
		ExtNodeBean inputNode = new ExtNodeBean();
		inputNode.setId(org.getID());
		inputNode.setText(org.getName());
		inputNode.setCnName(org.getName());
		inputNode.setOrglevel(org.getTier());
		inputNode.setUid("org"+org.getID());
		parentnode.addChild(inputNode);
		inputNode.setParent(parentnode);
		// Always non-leaf, even for an organization with no children or persons.
		inputNode.setLeaf("false");

		if (child) { // 获取下级组织
			for(int k=0;k<org.getChildren().length;k++){
  				// The recursion passes child=false, so at most one further level is added.
  				addChildNode(inputNode,org.getChildren()[k],false,person);
  			}
		}
		if (person) { // 显示人员信息
			addPersonItem(inputNode, org);
		}
		// Returns the parent that was passed in, not the new node.
		return parentnode;
	}
	
	/**
	 * Orders objects by numeric getter values read through reflection; as a raw Comparator it
	 * accepts any object type, and a missing getter counts as a null value.
	 */
	class CommonComparator implements Comparator {
		/**
		 * 传入参数元素为要比较的字段比如Person.id,那么fields_user={"id"};
		 */
		String[] fields_user = null;

		public String[] getFields_user() {
			return fields_user;
		}

		public void setFields_user(String[] fields_user) {
			this.fields_user = fields_user;
		}

		/**
		 * 按字段依次比较：大于返回1，小于返回-1，相等时比较下一字段；都相等或未设定字段时返回0。
		 */
		public int compare(Object obj1, Object obj2) {

			// 参数长度为0，就跳过字段值的比较

			if ((this.fields_user == null) || (fields_user.length <= 0))
				return 0;

			int i = 0;

			for (; i < fields_user.length; i++) {

				// Example with index values 3 and 7: compareField(3,7) is false and
				// compareField(7,3) is true, so the result is -1 and the 3 sorts first; equal
				// values fall through to the next field.
				if (compareField(obj1, obj2, fields_user[i]))
					return 1;
				else if (compareField(obj2, obj1, fields_user[i]))
					return -1;
			}

			return 0;

		}

		// 进行类中各个字段比较，具体方法采取反射的方式达到。

		private boolean compareField(Object o1, Object o2, String fieldName) {
			try {
				Object value1 = getFieldValueByName(fieldName, o1);

				Object value2 = getFieldValueByName(fieldName, o2);

				// A non-null value1 against a null value2 gives true, so the null side is lower;
				// two nulls give false both ways, which means equal.
				if (value1 == null || value2 == null)// 没有值的排在前面
					return value1 != null;

				// Both values are parsed as int from toString, so a non-numeric or out-of-range
				// value throws and counts as not greater, which leaves the two sides equal.
				if (Integer.parseInt(value1.toString()) > Integer.parseInt(value2.toString()))// 升序
				{
					return true;
				} else {
					return false;
				}

			} catch (Exception e) {

				log
						.info("---------对象的该属性不存在或者不允许在此安全级别上反射该属性，详情请查阅JAVA DOC--------");

				e.printStackTrace();

			}

			// 在上面出现了错误跳过比较，返回假

			return false;

		}

		// 通过字段名进行反射取得其相应的值

		private Object getFieldValueByName(String fieldName, Object obj) {

			try {

				// For index this builds getIndex; getMethod finds only public getters, and an
				// empty field name throws here and yields null.
				String firstLetter = fieldName.substring(0, 1).toUpperCase();

				String methodStr = "get" + firstLetter + fieldName.substring(1);

				Method method = obj.getClass().getMethod(methodStr);

				return method.invoke(obj);

			} catch (Exception e) {

				log.info("---------该" + fieldName + "属性不存在----------------------");

				return null;

			}

		}

	}

}
