/*
 * Renders an HtmlCollection of 25 numbers with a request naming a pager button and the current
 * first row, then reads which first row the table lands on and which pager buttons are shown. Each
 * case is one request, so nothing carries over between cases.
 */
package entities.gui.jsf.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIColumn;
import javax.faces.component.html.HtmlOutputText;

import org.junit.Test;

import util.jsf.JsfServer;

public class PagerTest {

    /**
     * Desenha uma tabela de 25 linhas com o pedido do paginador e devolve a primeira linha exibida
     * e os botoes do paginador (os desabilitados entre parenteses)
     */
    private static String page(int rows, String button, int first) throws Exception {
        // Filled inside the request callback and read after it returns.
        final StringBuilder result = new StringBuilder();
        // With no button no pager parameters are sent, so the table stays on its first row.
        String query = (button == null) ? "" : "t:pager=" + URLEncoder.encode(button, "UTF-8") + "&t:pager_current_first=" + first;
        JsfServer.run(query, context -> {
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 1; i <= 25; i++) {
                list.add(i);
            }
            HtmlCollection table = new HtmlCollection();
            table.setId("t");
            table.setValue(list);
            table.setVar("i");
            UIColumn column = new UIColumn();
            HtmlOutputText text = new HtmlOutputText();
            text.setValueExpression("value", context.getApplication().getExpressionFactory()
                    .createValueExpression(context.getELContext(), "#{i}", Object.class));
            column.getChildren().add(text);
            table.getChildren().add(column);
            table.setRows(rows);
            context.getViewRoot().getChildren().add(table);
            String html = JsfServer.render(table);
            result.append(table.getFirst()).append(":");
            // Group 1 is the button label and group 2 is present only for a disabled button.
            Matcher found = Pattern.compile("type=\"submit\" name=\"t:pager\" value=\"([^\"]+)\"( disabled)?").matcher(html);
            while (found.find()) {
                result.append(found.group(2) == null ? " " + found.group(1) : " (" + found.group(1) + ")");
            }
        });
        // Labels come HTML-escaped, so < and > are restored for readable expected strings.
        return result.toString().replace("&lt;", "<").replace("&gt;", ">");
    }

    @Test
    public void pagerMovesTheFirstRow() throws Exception {
        // Ten rows out of 25 give three pages; on the first page <<, < and 1 are disabled.
        assertEquals("0: (<<) (<) (1) 2 3 > >>", page(10, null, 0));
        assertEquals("10: << < 1 (2) 3 > >>", page(10, ">", 0));
        // ">>" goes to the last page, first row 20, and disables > and >>.
        assertEquals("20: << < 1 2 (3) (>) (>>)", page(10, ">>", 0));
        assertEquals("10: << < 1 (2) 3 > >>", page(10, "<", 20));
        assertEquals("0: (<<) (<) (1) 2 3 > >>", page(10, "<<", 20));
        // bloco de 10 paginas da pagina corrente: a 11 de 13
        assertEquals("20: << < (11) 12 13 > >>", page(2, "11", 0));
    }

    @Test
    public void rowsZeroRemovesThePager() {
        HtmlCollection table = new HtmlCollection();
        table.setRows(5);
        table.setRows(0);
        assertNull(table.getFooter());
    }
}
