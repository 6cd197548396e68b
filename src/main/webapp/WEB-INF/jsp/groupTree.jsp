<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<s:iterator value="groupList">group=<s:property value="ID"/> <s:property value="name"/> <s:property value="type"/>
</s:iterator><s:iterator value="personList">person=<s:property value="person.ID"/> <s:property value="person.name"/>
</s:iterator>
