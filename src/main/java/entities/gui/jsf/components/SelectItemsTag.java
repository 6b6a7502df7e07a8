package entities.gui.jsf.components;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentELTag;

/**
 * Tag para convercao de atributos para que sejam processadas como proprieades ao componentes
 */
public class SelectItemsTag extends UIComponentELTag {
    /**
     * Base
     */
    private ValueExpression var;
    /**
     * Propriedaes
     */
    private ValueExpression itemLabel;
    private ValueExpression itemValue;
    private ValueExpression value;

    /**
     *
     * @return o type do componente
     */
    public String getComponentType() {
        // This string must match the component type registered in the faces configuration.
        return "entities.gui.jsf.components.SelectItems";
    }

    /**
     *
     * @return o id "null"
     */
    public String getRendererType() {
        // With null, no separate Renderer is looked up for the created component.
        return null;
    }

    /**
     *
     * @return referencia base
     */
    public ValueExpression getVar() {
        return var;
    }

    /**
     *
     * @param var base
     */
    public void setVar(ValueExpression var) {
        this.var = var;
    }

    /**
     *
     * @return label
     */
    public ValueExpression getItemLabel() {
        return itemLabel;
    }

    /**
     *
     * @param itemLabel label
     */
    public void setItemLabel(ValueExpression itemLabel) {
        this.itemLabel = itemLabel;
    }

    /**
     *
     * @return value label
     */
    public ValueExpression getItemValue() {
        return itemValue;
    }

    /**
     *
     * @param value label
     */
    public void setItemValue(ValueExpression value) {
        // The parameter named value is stored in itemValue, not in the value field.
        this.itemValue = value;
    }

    /**
     *
     * @return value
     */
    public ValueExpression getValue() {
        return value;
    }

    /**
     * @param value value
     */
    public void setValue(ValueExpression value) {
        this.value = value;
    }

    @Override
    public void release() {
        super.release();
        // Tag handlers can be reused, so the fields are cleared to keep one use's expressions out
        // of the next.
        var = null;
        value = null;
        itemLabel = null;
        itemValue = null;
    }

    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);

        // All four are passed as unevaluated expressions, including var, so the component resolves
        // them when it needs them.
        component.setValueExpression("var", var);
        component.setValueExpression("itemLabel", itemLabel);
        component.setValueExpression("itemValue", itemValue);
        component.setValueExpression("value", value);
    }
}
