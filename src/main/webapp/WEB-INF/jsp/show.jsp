<%-- Prints the action's property named by the result's "show" parameter, as it is (a JSON string or a URL). --%>
<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %>${requestScope[param.show]}
