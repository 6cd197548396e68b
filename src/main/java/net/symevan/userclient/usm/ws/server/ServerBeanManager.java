/*
 * Loads server_config.xml into a ServerBeanList and keeps one copy in a static field.
 * getEsbBeanList returns that copy, building it on first use or again whenever its reload setting
 * is "true". readLoad replaces the copy unconditionally and empties the web service client map,
 * while getNewInst builds a fresh list without touching the cache. Building copies config values
 * into bean properties by name through cglib BeanMap.
 */
package net.symevan.userclient.usm.ws.server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.symevan.userclient.usm.ws.WSUtil;
import net.symevan.usm.xmlproxy.ServiceConfig;
import net.sf.cglib.beans.BeanMap;

public class ServerBeanManager {

	private static final String configName = "server_config.xml";

	private static final String configId = "configid";

	/**
	 * Public and static, so any class can read or replace it directly. getEsbBeanList and readLoad
	 * write it.
	 */
	public static ServerBeanList esbBeanListBean;

	public static ServerBeanList getEsbBeanList() {

		if (esbBeanListBean == null||"true".equals(esbBeanListBean.getReload())) {
			esbBeanListBean = newEsbBeanList();
		}
		return esbBeanListBean;
	}

	public static ServerBeanList readLoad() {

		esbBeanListBean = newEsbBeanList();
		// the clients of the servers are made again from the new settings (a server's address may have changed)
		WSUtil.getServiceMap().clear();

		return esbBeanListBean;

	}
	public static ServerBeanList getNewInst() {

		return newEsbBeanList();

	}
	/**
	 * 根据配置文件填充服务器配置列表：字符串属性直接取同名配置值，
	 * 其余属性按各 configid 生成 ServerBean 映射。
	 * 
	 * @return 新的 ServerBeanList 实例
	 */
	private static ServerBeanList newEsbBeanList() {

		ServiceConfig config;

		config = new ServiceConfig(configName);

		ServerBeanList esbbeanlist = new ServerBeanList();

		BeanMap esbbeanListMap = BeanMap.create(esbbeanlist);

		Iterator it = esbbeanListMap.keySet().iterator();

		while (it.hasNext()) {

			String key = (String) it.next();

			Class clazz = esbbeanListMap.getPropertyType(key);

			if (clazz.isAssignableFrom(String.class)) {
				esbbeanListMap.put(key, config.getValue(key));
			} else {

				Map<String, ServerBean> esbBeanMap = new LinkedHashMap<String, ServerBean>();
				// The id list is read again for each non-String property, so each such property
				// gets its own map. For example, with configid values "srv1" and "srv2" and a
				// ServerBean property "name", the entries read are "srv1.name" and "srv2.name",
				// giving srv1→bean and srv2→bean in that order.
				String esbbeanIds[] = config.getValues(configId);

				for (int i = 0; esbbeanIds.length > i; i++) {

					ServerBean serverBean = new ServerBean();
					BeanMap beanmap = BeanMap.create(serverBean);

					Iterator esbit = beanmap.keySet().iterator();

					while (esbit.hasNext()) {

						String esbkey = (String) esbit.next();

						String value = config
								.getValue(esbbeanIds[i] + "." + esbkey);

						beanmap.put(esbkey, value);
					}

					esbBeanMap.put(esbbeanIds[i], serverBean);
				}

				esbbeanListMap.put(key, esbBeanMap);
			}
		}

		return esbbeanlist;
	}
}
