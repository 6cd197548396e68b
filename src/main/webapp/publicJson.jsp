<%-- The public catalogue as JSON. --%>
<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="net.symevan.userclient.usm.action.PublicJson" %><%= new PublicJson().returnJson() %>
