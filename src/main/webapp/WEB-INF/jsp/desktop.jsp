<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
theme=<s:property value="desktop.cssBean.id"/>
wallpaper=<s:property value="desktop.wallpaperBean.id"/>
<s:iterator value="systemModules">module=<s:property value="module.ID"/> url=<s:property value="usmTypeUrl" escapeHtml="false"/> winCfg=<s:property value="winCfg" escapeHtml="false"/>
</s:iterator><s:iterator value="userDefModules">userModule=<s:property value="ID"/>
</s:iterator>startMenu=<s:property value="startMenu" escapeHtml="false"/>
systemMenu=<s:property value="systemMenu" escapeHtml="false"/>
ndsMenu=<s:property value="ndsMenu" escapeHtml="false"/>
