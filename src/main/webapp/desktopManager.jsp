<%-- The desktop bean of a person (request parameter personId). --%>
<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="net.symevan.usm.desktop.DesktopManager" %><%
DesktopManager dm = new DesktopManager(request.getParameter("personId"));
%>startmenu=<%= dm.desktopBean.getStartmenu() %>
startmenudata=<%= dm.desktopBean.getStartmenudata() %>
shortcut=<%= dm.desktopBean.getShortcut() %>
autorun=<%= dm.desktopBean.getAutorun() %>
quickstart=<%= dm.desktopBean.getQuickstart() %>
theme=<%= dm.stylesBean.getTheme_id() %>
wallpaper=<%= dm.stylesBean.getWallpaperid() %>
