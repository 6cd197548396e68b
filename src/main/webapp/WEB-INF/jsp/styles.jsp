<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<s:iterator value="cssBeanList.esbBeanMap.values()"><s:property value="id"/> <s:property value="name"/> <s:property value="pathtofile"/>
</s:iterator>
