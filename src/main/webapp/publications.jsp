<%-- The public catalogue of the three publishers. --%>
<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="net.symevan.userclient.usm.action.PublicationsManager" %><%
PublicationsManager pm = new PublicationsManager();
%>quwei=[<%= pm.getQuwei() %>]
quzhengfu=[<%= pm.getQuzhengfu() %>]
jiedaoban=[<%= pm.getJiedaoban() %>]
