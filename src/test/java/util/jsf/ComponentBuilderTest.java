/*
 * Checks the fluent component builder inside a live JSF request. It covers creation by type
 * constant or by class name, id cleaning, attribute overriding, value expressions, and how an
 * action and ajax support become child components. It also covers placement inside a table column
 * with a header, the messages type and the raw HTML types. Each section builds fresh components
 * and asserts only on what the builder produced.
 */
package util.jsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlDataTable;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputLabel;

import org.ajax4jsf.component.html.HtmlAjaxSupport;
import org.junit.Test;

public class ComponentBuilderTest {

    @Test
    public void buildsComponents() throws Exception {
        JsfServer.run("", context -> {
            // por tipo e por nome de classe; id limpo
            UIComponent input = ComponentBuilder.getInstance(Types.INPUT_TEXT).setId("item.get(0)")
                    .set("size", 5).set("size", "7").set("reRender", "painel").set("title", "#{bean.dica}")
                    .setValueType(Integer.class).setValue("#{bean.idade}").createComponent();
            assertTrue(input instanceof HtmlInputText);
            assertEquals("item_get0", input.getId());
            assertEquals(7, ((HtmlInputText) input).getSize());
            // A "#{...}" value is stored as a value expression rather than a plain attribute, and
            // setValueType sets that expression's expected type to Integer.
            assertEquals("#{bean.dica}", input.getValueExpression("title").getExpressionString());
            assertEquals(Integer.class, input.getValueExpression("value").getExpectedType());
            assertTrue(ComponentBuilder.getInstance("javax.faces.component.html.HtmlOutputLabel").createComponent()
                    instanceof HtmlOutputLabel);

            // acao num nao-comando: filho COMMAND com o reRender do componente; ajax sem argumentos: nada
            ComponentBuilder builder = ComponentBuilder.getInstance(Types.INPUT_TEXT).setId("nome").set("reRender", "painel");
            // The ajax call with both arguments null adds nothing; only the onblur call produces a
            // child. Setting reRender to empty removes the attribute, yet the action child is
            // still expected to carry "painel".
            builder.setAction("#{bean.salvar}").setAjaxSupport(null, null).setAjaxSupport("onblur", null).set("reRender", "");
            input = builder.createComponent();
            assertFalse(input.getAttributes().containsKey("reRender"));
            HtmlAjaxSupport action = (HtmlAjaxSupport) input.getChildren().get(0);
            // An input is not a command, so the action becomes an ajax child with id
            // "<id>_action", event onclick and the component's reRender target.
            assertEquals("nome_action", action.getId());
            assertEquals("onclick painel #{bean.salvar}", action.getAttributes().get("event") + " "
                    + action.getAttributes().get("reRender") + " " + action.getActionExpression().getExpressionString());
            HtmlAjaxSupport ajax = (HtmlAjaxSupport) input.getChildren().get(1);
            // With no reRender given, the onblur support is expected to target
            // panel_auto_entity_view, and its id takes the "_rerender" suffix.
            assertEquals("nome_rerender onblur panel_auto_entity_view", ajax.getId() + " " + ajax.getAttributes().get("event")
                    + " " + ajax.getAttributes().get("reRender"));
            assertEquals(2, input.getChildCount());
            HtmlCommandButton button = (HtmlCommandButton) ComponentBuilder.getInstance(Types.COMMAND_BUTTON)
                    .setAction("#{bean.salvar}").createComponent();
            // A command button takes the action expression directly, without adding a child.
            assertEquals("#{bean.salvar}", button.getActionExpression().getExpressionString());

            // numa tabela, o componente entra numa coluna; cabecalho como LABEL
            HtmlDataTable table = new HtmlDataTable();
            // Passing a table to setParent wraps the component in a UIColumn with id
            // "<id>_auto_column". The header text becomes an output label in the component's
            // header facet.
            ComponentBuilder.getInstance(Types.OUTPUT_TEXT).setId("valor").setHeader("Valor").setParent(table);
            UIColumn column = (UIColumn) table.getChildren().get(0);
            assertEquals("valor_auto_column", column.getId());
            assertEquals("valor", column.getChildren().get(0).getId());
            assertEquals("Valor", ((HtmlOutputLabel) column.getChildren().get(0).getFacet("header")).getValue());

            // MESSAGES com seus quatro marcadores; HTML e HTML_BR sem escape
            UIComponent messages = ComponentBuilder.getInstance(Types.MESSAGES).createComponent();
            assertEquals("resource:///util/images/error_16x16.png", ((HtmlGraphicImage) messages.getFacet("fatalMarker")).getValue());
            // MESSAGES is expected to carry four facets; only the fatal marker's image path is
            // checked.
            assertEquals(4, messages.getFacets().size());
            // HTML writes its value unescaped and HTML_BR writes a bare <BR/>, so the two renders
            // join to "<b>a</b><BR/>".
            assertEquals("<b>a</b><BR/>", JsfServer.render(ComponentBuilder.getInstance(Types.HTML).setValue("<b>a</b>").createComponent())
                    + JsfServer.render(ComponentBuilder.getInstance(Types.HTML_BR).createComponent()));
            // An empty expression string gives null instead of an expression.
            assertNull(ComponentBuilder.createValueExpression("", Object.class));
        });
    }
}
