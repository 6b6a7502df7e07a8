/*
 * Renders custom components inside a request and compares their markup, then checks HtmlMap row
 * editing and key removal, and Upload reading a multipart post. HtmlMap reads its map from the
 * request. It takes the rows in edit from the edit rows of the autoEntityBackBean managed bean.
 */
package entities.gui.jsf.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import javax.el.ValueExpression;
import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;

import org.junit.Test;

import entities.gui.jsf.AutoEntityBackBean;
import util.jsf.JSFContextHelper;
import util.jsf.JsfServer;

public class ComponentsTest {

    /**
     * Builds an Object-typed value expression in the current EL context, for the tests to bind
     * component values.
     */
    private static ValueExpression el(FacesContext context, String expression) {
        return context.getApplication().getExpressionFactory().createValueExpression(context.getELContext(), expression, Object.class);
    }

    @Test
    public void componentsRender() throws Exception {
        JsfServer.run("", context -> {
            HtmlOutputText output = new HtmlOutputText();
            output.setId("o");
            output.setValue("texto");
            // This HtmlOutputText renders as a borderless read-only input, not as a span.
            assertEquals("<input id=\"o\" type=\"text\" name=\"o\" value=\"texto\""
                    + " style=\"border-style : none; cursor: default;\" readonly=\"readonly\" />", JsfServer.render(output));

            PanelGrid grid = new PanelGrid();
            grid.setColumns(2);
            for (String value : new String[] { "a", "b" }) {
                javax.faces.component.html.HtmlOutputText text = new javax.faces.component.html.HtmlOutputText();
                text.setValue(value);
                grid.getChildren().add(text);
            }
            // Whitespace is stripped so only the structure is compared; two children in two
            // columns fill a single row.
            assertEquals("<table><tbody><tr><td>a</td><td>b</td></tr></tbody></table>", JsfServer.render(grid).replaceAll("\\s", ""));

            Map<String, Object> request = context.getExternalContext().getRequestMap();
            Map<String, String> map = new TreeMap<String, String>();
            map.put("cor", "azul");
            request.put("mapa", map);
            // "linha" is the value that is later put into the bean's edit rows to switch the table
            // to inputs.
            request.put("dataItem", "linha");
            // o bean de sessao que o HtmlMap consulta: nenhuma linha em edicao
            AutoEntityBackBean bean = (AutoEntityBackBean) JSFContextHelper.getManagedBean("autoEntityBackBean");
            HtmlMap table = new HtmlMap();
            table.setId("m");
            table.setValueExpression("value", el(context, "#{mapa}"));
            // Setting "#{mapa}" is turned into an expression over the map's key array, so row 0 is
            // the key "cor".
            assertEquals("#{mapa.keySet().toArray()}", table.getValueExpression("value").getExpressionString());
            assertEquals(4, table.getChildCount());
            String html = JsfServer.render(table);
            assertTrue(html, html.contains("cor</label>") && html.contains("name=\"m:0:outputValue\" value=\"azul\"")
                    && html.contains("type=\"image\""));
            assertFalse(html, html.contains("inputValue"));
            // The edit rows are cleared right after rendering so later renders don't stay in edit
            // mode.
            bean.getEditRows().add("linha");
            html = JsfServer.render(table);
            bean.getEditRows().clear();
            assertTrue(html, html.contains("name=\"m:0:inputValue\" value=\"azul\"") && !html.contains("outputValue"));

            // remover: a acao da linha retira a chave do mapa
            request.put("key", "cor");
            ((UICommand) table.getChildren().get(3).getChildren().get(0)).getActionExpression().invoke(context.getELContext(), null);
            assertTrue(map.isEmpty());

            Upload upload = new Upload();
            upload.setId("arquivo");
            assertEquals("<input type=\"file\" id=\"arquivo\" name=\"arquivo\" />", JsfServer.render(upload));
        });
    }

    @Test
    public void uploadReceivesTheFileBytes() throws Exception {
        // The body has boundary XyZ, a plain field "campo" and a file part "arquivo" holding
        // "conteudo".
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"campo\"\r\n\r\nvalor\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"arquivo\"; filename=\"a.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nconteudo\r\n--XyZ--\r\n";
        JsfServer.post("/task.jsf", "multipart/form-data; boundary=XyZ", body, context -> {
            assertEquals("valor", context.getExternalContext().getRequestParameterMap().get("campo"));
            Upload upload = new Upload();
            upload.setId("arquivo");
            upload.setValueExpression("value", el(context, "#{requestScope.bytes}"));
            context.getViewRoot().getChildren().add(upload);
            // Decode, validate and update run in this order, and the update writes the file bytes
            // through the value expression into requestScope.bytes.
            upload.processDecodes(context);
            upload.processValidators(context);
            upload.processUpdates(context);
            assertEquals("conteudo", new String((byte[]) context.getExternalContext().getRequestMap().get("bytes"), "UTF-8"));
        });
    }
}
