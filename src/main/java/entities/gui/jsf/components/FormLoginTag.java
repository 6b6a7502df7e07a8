package entities.gui.jsf.components;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

/**
 * Tag responsable pela renderizacao do formulario de login, cabe mencionar
 * que seu proposito e similar a tag do PanelGridTag, que renderiza uma tabela
 * com os componentes(label, campo, botao) do formulario de login
 */
public class FormLoginTag extends UIComponentELTag {
    /**
     * Label a ser utilizada no campo usuario/login
     */
    private ValueExpression usernameLabel;
    /**
     * Label a ser utilizada no campo senha/password
     */
    private ValueExpression passwordLabel;
    /**
     * Label do botao submit
     */
    private ValueExpression submitButtonLabel;
    /**
     * Label do botao reset(limpar)
     */
    private ValueExpression resetButtonLabel;

    /**
     *
     * @return valor definido para a propriedade usernameLabel
     */
    public ValueExpression getUsernameLabel() {
        return usernameLabel;
    }

    /**
     *
     * @param usernameLabel
     */
    public void setUsernameLabel(ValueExpression usernameLabel) {
        this.usernameLabel = usernameLabel;
    }

    /**
     *
     * @return valor definido para a propriedade passwordLabel
     */
    public ValueExpression getPasswordLabel() {
        return passwordLabel;
    }

    /**
     *
     * @param passwordLabel
     */
    public void setPasswordLabel(ValueExpression passwordLabel) {
        this.passwordLabel = passwordLabel;
    }

    /**
     *
     * @return valor definido para a propriedade resetButtonLabel
     */
    public ValueExpression getResetButtonLabel() {
        return resetButtonLabel;
    }

    /**
     *
     * @param resetButtomLabel
     */
    public void setResetButtonLabel(ValueExpression resetButtomLabel) {
        this.resetButtonLabel = resetButtomLabel;
    }

    /**
     *
     * @return valor definido para a propriedade submitButtonLabel
     */
    public ValueExpression getSubmitButtonLabel() {
        return submitButtonLabel;
    }

    /**
     *
     * @param submitButtonLabel
     */
    public void setSubmitButtonLabel(ValueExpression submitButtonLabel) {
        this.submitButtonLabel = submitButtonLabel;
    }

    /**
     *
     * @return o Render Kit ID do Renderer para o componente.
     */
    public String getRendererType() {
        // Returning null means no separate Renderer is looked up, so the component created from
        // getComponentType must write its own markup.
        return null;
    }

    /**
     * Retorna o type do componente.
     *
     * @return o type do componente.
     */
    public String getComponentType() {
        // This string must match the component type registered in the faces configuration, because
        // the tag creates its component by this name.
        return "entities.gui.jsf.components.FormLogin";
    }

    @Override
    protected void setProperties(UIComponent component) {
        // The superclass applies the standard tag attributes first. The four labels are then
        // handed over as expressions without evaluating them, so they are resolved each time the
        // component renders.
        super.setProperties(component);
        component.setValueExpression("usernameLabel", usernameLabel);
        component.setValueExpression("passwordLabel", passwordLabel);
        component.setValueExpression("submitButtonLabel", submitButtonLabel);
        component.setValueExpression("resetButtonLabel", resetButtonLabel);
    }
}
