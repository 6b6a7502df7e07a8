package entities.gui.jsf.components;

import javax.faces.component.html.HtmlInputText;

/**
 * Componente de formulario(HtmlForm), campo de texto(HtmlInputText) somente leitura
 * e sem borda, de forma que se apresente como um texto simples(HtmlOutputText).
 */
public class HtmlOutputText extends HtmlInputText {
    /**
     * Estilo padrao, sem borda e com cursor padrao.
     */
    private static final String STYLE = "border-style : none; cursor: default;";

    /**
     * Define o campo como somente leitura e aplica o estilo padrao.
     */
    public HtmlOutputText() {
        super();
        // Browsers submit readonly inputs but not disabled ones, so the value is still posted with
        // the form.
        setReadonly(true);
        setStyle(STYLE);
    }
}
