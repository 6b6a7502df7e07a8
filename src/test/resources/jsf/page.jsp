<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://entities.gui.jsf/components" prefix="e" %>
<f:view>
  <h:form id="f">
    <h:selectOneMenu id="pais">
      <e:selectItems value="#{[{'code':'BRA','name':'Brasil'},{'code':'CHL','name':'Chile'}]}" var="p" itemLabel="#{p.name}" itemValue="#{p.code}"/>
    </h:selectOneMenu>
    <h:commandButton id="ok" value="ok"/>
  </h:form>
  <e:formLogin usernameLabel="Usuario" passwordLabel="Senha" submitButtonLabel="Entrar" resetButtonLabel="Limpar"/>
</f:view>
