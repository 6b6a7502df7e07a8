/*
 * JSF component that renders a complete login form posting to the container's j_security_check
 * under the request context path. encodeBegin opens the form and a table, writes a text row for
 * the username and a password row through writeRow, then one row with submit and reset buttons
 * through writeButton, and closes each element in reverse order.
 */
package entities.gui.jsf.components;

import java.io.IOException;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Componente criado pela FormLoginTag: formulario de login do container (j_security_check), numa
 * tabela com os campos usuario e senha e os botoes enviar e limpar, rotulados pelos atributos
 * usernameLabel, passwordLabel, submitButtonLabel e resetButtonLabel.
 */
public class FormLogin extends UIComponentBase {
    /**
     * This constant is returned by getFamily, which JSF uses together with the renderer type to
     * choose how to render the component.
     */
    public static final String FAMILY = "entities.gui.jsf.components.FormLogin";

    @Override
    public String getFamily() {
        return FAMILY;
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        final ResponseWriter writer = context.getResponseWriter();
        writer.startElement("form", this);
        writer.writeAttribute("method", "post", null);
        // The context-path prefix keeps the action valid whatever path the application is deployed
        // under; j_username and j_password are the field names that servlet form login reads.
        writer.writeAttribute("action", context.getExternalContext().getRequestContextPath() + "/j_security_check", null);
        writer.startElement("table", this);
        writeRow(writer, "usernameLabel", "text", "j_username");
        writeRow(writer, "passwordLabel", "password", "j_password");
        // Both buttons share this row, one cell each, in line with the label and field cells of
        // the rows above.
        writer.startElement("tr", this);
        writeButton(writer, "submitButtonLabel", "submit");
        writeButton(writer, "resetButtonLabel", "reset");
        writer.endElement("tr");
        writer.endElement("table");
        writer.endElement("form");
    }

    /**
     * Linha com o rotulo e o campo
     */
    private void writeRow(ResponseWriter writer, String label, String type, String name) throws IOException {
        writer.startElement("tr", this);
        writer.startElement("td", this);
        // The label text comes from the component attribute named by label, as set by the tag.
        writer.writeText(getAttributes().get(label), null);
        writer.endElement("td");
        writer.startElement("td", this);
        writer.startElement("input", this);
        writer.writeAttribute("type", type, null);
        writer.writeAttribute("name", name, null);
        writer.endElement("input");
        writer.endElement("td");
        writer.endElement("tr");
    }

    /**
     * Celula com um botao
     */
    private void writeButton(ResponseWriter writer, String label, String type) throws IOException {
        writer.startElement("td", this);
        writer.startElement("input", this);
        writer.writeAttribute("type", type, null);
        // The button shows the label attribute as its caption through value.
        writer.writeAttribute("value", getAttributes().get(label), null);
        writer.endElement("input");
        writer.endElement("td");
    }
}
