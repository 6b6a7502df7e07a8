/*
 * Lists the component kinds with the JSF component class each one creates. Every constant reports
 * no converter and no default attributes, so callers get only the class and its name from it.
 */
package util.jsf;

import java.util.Map;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponentBase;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlMessages;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.convert.Converter;

import org.ajax4jsf.component.html.HtmlAjaxSupport;

import entities.gui.jsf.components.HtmlOutputText;
import entities.gui.jsf.components.Pager;

/**
 * Tipos de componente que o ComponentBuilder cria: a classe de cada um, sem converter nem
 * atributos padrao.
 */
public enum Types implements IType {
    COLUMN(UIColumn.class),
    COMMAND(HtmlAjaxSupport.class),
    COMMAND_BUTTON(HtmlCommandButton.class),
    /**
     * COMMAND_SERVICE uses the same button class as COMMAND_BUTTON, so here the two constants
     * differ only by name.
     */
    COMMAND_SERVICE(HtmlCommandButton.class),
    DATA_SCROLLER(Pager.class),
    /**
     * HTML and HTML_BR use the standard JSF output text, while OUTPUT_TEXT uses the project's own
     * HtmlOutputText class of the same simple name.
     */
    HTML(javax.faces.component.html.HtmlOutputText.class),
    HTML_BR(javax.faces.component.html.HtmlOutputText.class),
    INPUT_TEXT(HtmlInputText.class),
    LABEL(HtmlOutputLabel.class),
    MESSAGES(HtmlMessages.class),
    OUTPUT_TEXT(HtmlOutputText.class),
    SELECT_BOOLEAN_CHECKBOX(HtmlSelectBooleanCheckbox.class);

    private final Class<? extends UIComponentBase> component;

    private Types(Class<? extends UIComponentBase> component) {
        this.component = component;
    }

    public Class<Converter> getClassConverter() {
        return null;
    }

    public String getClassName() {
        return component.getName();
    }

    @SuppressWarnings("unchecked")
    public Class<UIComponentBase> getComponent() {
        // The unchecked cast holds because every constant is built from a UIComponentBase
        // subclass.
        return (Class<UIComponentBase>) component;
    }

    public Map<String, Object> attributes() {
        return null;
    }
}
