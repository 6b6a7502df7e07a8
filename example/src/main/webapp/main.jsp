<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://entities.gui.jsf/components" prefix="e" %>
<f:view>
<html>
<head><title>Produtos</title></head>
<body>
<e:formLogin usernameLabel="Usuário" passwordLabel="Senha" submitButtonLabel="Entrar" resetButtonLabel="Limpar"/>
<h:form id="f">
  <h:commandLink id="produtos" value="Produtos" action="go:Produto"/>
  <h:messages id="mensagens"/>
  <h:panelGroup id="tela" rendered="#{autoEntityBackBean.entity != null}">
    <p>
      <h:selectOneMenu id="campo" value="#{filterBean.filterName}">
        <e:selectItems value="#{['nome', 'quantidade', 'validade']}" var="p" itemLabel="#{p}" itemValue="#{p}"/>
      </h:selectOneMenu>
      <h:inputText id="valor" value="#{filterBean.equals1}"/>
      <h:commandButton id="filtrar" value="Filtrar" action="#{filterBean.processAction}"/>
      <h:commandButton id="limparFiltros" value="Limpar filtros" action="#{daoController.clearFilters}"/>
    </p>
    <p>
      <h:commandButton id="novo" value="Novo" action="#{daoController.create}" disabled="#{daoController.disabledCreate()}"/>
      <h:commandButton id="alterar" value="Alterar" action="#{daoController.edit}" disabled="#{daoController.disabledEdit()}"/>
      <h:commandButton id="salvar" value="Salvar" action="#{daoController.save}" rendered="#{daoController.renderedSaveOrCancel()}"/>
      <h:commandButton id="cancelar" value="Cancelar" action="#{daoController.cancel}" immediate="true"
                       rendered="#{daoController.renderedSaveOrCancel()}"/>
      <h:commandButton id="excluir" value="Excluir" action="#{daoController.delete}" immediate="true"
                       disabled="#{daoController.disabledDelete()}"
                       onclick="return confirm('Deseja excluir o(s) registro(s) selecionado(s)?')"/>
    </p>
    <h:dataTable id="lista" binding="#{autoEntityBackBean.autoDataTable}" rows="5">
      <h:column>
        <h:commandLink id="selecionar" action="#{daoController.selectRow}" disabled="#{daoController.disableSelectRow()}">
          <h:selectBooleanCheckbox id="selecionado" value="#{daoController.selectedIds[dataItem]}"
                                   disabled="#{daoController.disableSelectRow()}"/>
        </h:commandLink>
      </h:column>
      <h:column>
        <f:facet name="header"><h:outputText value="Nome"/></f:facet>
        <h:outputText value="#{dataItem.nome}" rendered="#{!autoEntityBackBean.isEditModeRow(dataItem)}"/>
        <h:inputText id="nome" value="#{dataItem.nome}" rendered="#{autoEntityBackBean.isEditModeRow(dataItem)}"/>
      </h:column>
      <h:column>
        <f:facet name="header"><h:outputText value="Quantidade"/></f:facet>
        <h:outputText value="#{dataItem.quantidade}" rendered="#{!autoEntityBackBean.isEditModeRow(dataItem)}"/>
        <h:inputText id="quantidade" value="#{dataItem.quantidade}" rendered="#{autoEntityBackBean.isEditModeRow(dataItem)}"/>
      </h:column>
      <h:column>
        <f:facet name="header"><h:outputText value="Validade"/></f:facet>
        <h:outputText value="#{dataItem.validade}" rendered="#{!autoEntityBackBean.isEditModeRow(dataItem)}">
          <f:convertDateTime pattern="dd/MM/yyyy"/>
        </h:outputText>
        <h:inputText id="validade" value="#{dataItem.validade}" rendered="#{autoEntityBackBean.isEditModeRow(dataItem)}">
          <f:convertDateTime pattern="dd/MM/yyyy"/>
        </h:inputText>
      </h:column>
    </h:dataTable>
  </h:panelGroup>
</h:form>
</body>
</html>
</f:view>
