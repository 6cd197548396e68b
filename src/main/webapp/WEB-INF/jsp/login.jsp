<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
message=<s:property value="msg"/>
personId=<s:property value="#request.personId"/>
sessionid=<s:property value="sessionid"/>
fileServer=<s:property value="fileServer"/>
<s:iterator value="ssoList">sso=<s:property value="ssoId"/>:<s:property value="userName"/>
</s:iterator><s:if test="msg == null"><jsp:include page="desktop.jsp"/></s:if>
