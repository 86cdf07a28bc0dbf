<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="layout" uri="http://melvorix.sf.net/tags/layout" %>
<%@ taglib prefix="security" uri="http://melvorix.sf.net/tags/security" %>
<html>
<head>
<title>Person</title>
<layout:config showLoadingMessage="false"/>
</head>
<body>
<security:ifReadMode><p><a href="person.htm?e=1">Edit</a></p></security:ifReadMode>
<layout:forEachMessage var="message"><p class="message">${message}</p></layout:forEachMessage>
<layout:form formBeanName="personForm">
	<layout:forEachError path="*" var="error"><p class="error">${error}</p></layout:forEachError>
	<p><layout:fieldLabel path="name"/> <layout:inputField path="name"/></p>
	<p><layout:fieldLabel path="email"/> <layout:inputField path="email"/></p>
	<p><layout:fieldLabel path="age"/> <layout:inputField path="age"/></p>
	<p><layout:fieldLabel path="active"/> <layout:checkboxTrueFalse path="active"/></p>
	<p><layout:fieldLabel path="colours"/> <layout:checkBox path="colours" items="${colourOptions}" suffix=" "/></p>
	<layout:dataGrid path="items" extraRow="true">
		<layout:dataGridColumn title="Item"><layout:inputField path="name"/></layout:dataGridColumn>
		<layout:dataGridRemoveColumn removeControlTitle="Remove" cancelControlTitle="Undo"/>
	</layout:dataGrid>
	<security:ifEditMode><p><button type="submit" name="method" value="save">Save</button></p></security:ifEditMode>
</layout:form>
</body>
</html>
