package entities.gui.jsf.components;

import javax.faces.component.html.HtmlInputText;
import javax.faces.context.FacesContext;

/**
 * Componente de formulario(HtmlForm), baseia-se em um componente padrao de texto,
 * onde foi injetado funcionalidade de validacao javascript no evento onKeyUp, atraves de uma
 * expressao regular, afim de que SOMENTE valores que casem com a expressao regular
 * permanecam no campo.
 * <p/>
 * A expressao regular deve ser escrita de forma que possa ser interpretada pelo javascript.
 * <p/>
 * A cada tecla solta, o valor do campo eh validado pela expressao; caso seja valido, eh guardado
 * como o ultimo valor aceito, caso contrario o valor do campo eh substituido pelo ultimo valor
 * aceito ou, se nao houver, por texto vazio.
 */
public class HtmlInputRegex extends HtmlInputText {
    /**
     * Funcionalidade javascript do evento onKeyUp.
     * <p/>
     * _REGEX_ eh onde entra a expressao regular
     */
    private static final String ON_KEY_UP = "if (!this.value.match(new RegExp('_REGEX_'))){" +
            "if (this.lastMatched){this.value=this.lastMatched;} else {this.value='';}" +
            "} else {this.lastMatched=this.value;} return true;";

    /**
     * Expressao regular
     */
    private String regex;

    /**
     * @return expressao regular
     */
    public String getRegex() {
        // HtmlInputNumber overrides this getter to build its pattern. getOnkeyup and
        // geraJavaScript therefore call getRegex() and never read the field directly.
        return regex;
    }

    /**
     * Define expressao regular
     */
    public void setRegex(String regex) {
        this.regex = regex;
    }

    /**
     * @return (cabecalho HTML) funcionalidade javascript pre-definida do onKeyUp
     * <p/>
     * Caso a expressao regular nao seja definida(nula ou vazia) eh retornado o cabecalho
     * original
     */
    @Override
    public String getOnkeyup() {
        // With a regex set, any onkeyup given to the component is replaced, not combined. Only a
        // null or empty regex keeps it.
        if (getRegex() == null || getRegex().isEmpty())
            return super.getOnkeyup();
        else
            return geraJavaScript();
    }

    /**
     * Gerador de codigo javascript, executado
     * no metodo getOnkeyup apenas quando a expressao nao for nula ou vazia
     * @return codigo fonte do evento javascript do KeyUp
     */
    protected String geraJavaScript() {
        // The regex is placed inside a single-quoted JavaScript string, so each backslash is
        // doubled. That string then turns "\\d" back into "\d" for RegExp.
        return ON_KEY_UP.replace("_REGEX_", getRegex().replace("\\", "\\\\"));
    }

    @Override
    public Object saveState(FacesContext context) {
        // Slot 1 holds regex. restoreState casts the slots in this same order.
        final Object values[] = new Object[2];
        values[0] = super.saveState(context);
        values[1] = regex;

        return ((values));
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        final Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        regex = (String) values[1];
    }
}
