/*
 * Builds a small view, a form holding a text input and a number input plus a bare column, and
 * captures what ComponentViewPage.print writes to standard output. The expected text shows a rule
 * line before and after and the view id. It then shows one tag per component with its prefix and
 * its non-default properties, children indented four spaces, and a closing tag after a container's
 * children.
 */
package util.jsf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.faces.component.UIColumn;
import javax.faces.component.html.HtmlForm;
import javax.faces.component.html.HtmlInputText;

import org.junit.Test;

import entities.gui.jsf.components.HtmlInputNumber;

public class ComponentViewPageTest {

    @Test
    public void printsTheViewTree() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        JsfServer.run("", context -> {
            HtmlForm form = new HtmlForm();
            form.setId("f");
            HtmlInputText input = new HtmlInputText();
            input.setId("nome");
            // setValue also marks the local value as set, which is why localValueSet="true"
            // appears in the printed tag.
            input.setValue("Ana");
            HtmlInputNumber number = new HtmlInputNumber();
            number.setId("idade");
            // The expected output also lists a NumberConverter on this component, even though no
            // converter is set here.
            number.setScale(2);
            form.getChildren().add(input);
            form.getChildren().add(number);
            context.getViewRoot().getChildren().add(form);
            context.getViewRoot().getChildren().add(new UIColumn());
            // Standard output is redirected only around print and restored in finally, so a
            // failure cannot leave System.out pointing at the buffer.
            System.setOut(new PrintStream(out, true, "UTF-8"));
            try {
                new ComponentViewPage(context).print();
            } finally {
                System.setOut(stdout);
            }
        });
        // propriedades fora do padrao de cada classe; a instancia do converter varia
        assertEquals("=====================================\n/task.jsp\n<h:Form id=\"f\">\n"
                + "    <h:InputText localValueSet=\"true\" value=\"Ana\" id=\"nome\"/>\n"
                + "    <e:InputNumber scale=\"2\" converter=\"entities.gui.jsf.converters.NumberConverter\" id=\"idade\"/>\n"
                + "<h:Form/>\n<f:Column/>\n=====================================\n",
                out.toString("UTF-8").replaceAll("@\\w+", ""));
    }
}
