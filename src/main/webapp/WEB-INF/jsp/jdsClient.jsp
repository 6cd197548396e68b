<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<s:iterator value="themes">theme=<s:property value="id"/> <s:property value="name"/> <s:property value="pathtofile"/>
</s:iterator><s:iterator value="wallpapers">wallpaper=<s:property value="id"/> <s:property value="name"/> <s:property value="pathtofile"/>
</s:iterator><s:iterator value="launchers">launcher=<s:property value="shortcut"/> <s:property value="autorun"/> <s:property value="quickstart"/>
</s:iterator>
