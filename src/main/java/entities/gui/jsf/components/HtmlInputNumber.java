package entities.gui.jsf.components;

import entities.gui.jsf.converters.NumberConverter;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.faces.context.FacesContext;

import util.convert.I18N;

/**
 * Componente de formulario(HtmlForm), renderiza um campo de texto onde
 * somente sao aceitos valores numericos(0 - 9), com sinal opcional e, quando houver casas decimais,
 * o separador definido de acordo com a localizacao(idioma) programada,
 * ex: em portugues(pt-br) eh utilizado o carecter (,) e em ingles(en-us) eh utilizado o carecter (.).
 * <p/>
 * Similar ao componente InputRegex, este componente tambem se baseia em expressoes regulares
 * para a validacao
 * <p/>
 * e possui dois atributos  : precision( inteiro ) e scale ( inteiro), onde precision eh o limite de
 * digitos da parte inteira e scale eh o limite de digitos depois do separador decimal.
 * Com scale de 0 o campo aceitara apenas valores inteiros(ex: 1, 2, 3).
 * Outro atributo eh a variavel type, que guarda o tipo de dado do campo.
 * <p/>
 * Obs.: este componente ja vem com o alinhamento a direita programado no estilo CSS
 */
public class HtmlInputNumber extends HtmlInputRegex {
    /**
     * Estilo padrao, com alinhamento a direita.
     */
    private static final String STYLE = "text-align: right; ";
    /**
     * O type(tipo) do campo
     */
    private Class<?> type = null;
    /**
     * Limite de digitos da parte inteira; com 0(zero) a parte inteira aceita apenas o zero seguido do separador.
     */
    private Integer precision = 6;
    /**
     * Limite de casas decimais; com 0(zero) nao sao aceitas casas decimais.
     */
    private Integer scale = 0;

    /**
     * Define estilo alinhado a direita e o converter padrao.
     */
    public HtmlInputNumber() {
        setStyle(STYLE);
        setConverter(new NumberConverter());
    }

    /**
     * @return o type(tipo) do campo
     */
    public Class<?> getType() {
        return type;
    }

    /**
     * Define o type(tipo) do campo
     *
     * @param type
     */
    public void setType(Class<?> type) {
        this.type = type;
    }

    /**
     * @return precision ( casas para inteiro)
     */
    public Integer getPrecision() {
        return precision;
    }

    /**
     * Define precision(numero de casas para a parte inteira)
     *
     * @param precision
     */
    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    /**
     * @return scale(numero de casas para a parte decimal)
     */
    public Integer getScale() {
        return scale;
    }

    /**
     * Define scale(numero de casas para a parte decimal)
     *
     * @param scale
     */
    public void setScale(Integer scale) {
        this.scale = scale;
    }

    /**
     * @return expressao regular, baseado em precision e scale, considerando localizacao(idioma)
     */
    @Override
    public String getRegex() {
        final Locale locale = I18N.getLocale();
        // The separator is read on every call from the current I18N locale, so the pattern follows
        // a locale change without recreating the component.
        final char separator = DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();

        final StringBuilder regex = new StringBuilder();

        // precision and scale are unboxed here and must not be null. Every part uses {0,n} so
        // partial input such as "-" or "12," still matches while typing. For example, precision 6,
        // scale 2 and separator ',' give ^[+\-]?[0-9]{0,6}(\,[0-9]{0,2})?$.
        if ((scale > 0) || (precision > 0)) {
            regex.append("^[+\\-]?");

            // With precision 0 the integer part must be exactly "0"; the scale part adds the
            // separator, as in "0,5".
            if (precision > 0)
                regex.append("[0-9]{0,").append(precision).append("}");
            else
                regex.append("0");

            if (scale > 0)
                regex.append("(\\").append(separator).append("[0-9]{0,").append(scale).append("})?");

            regex.append("$");
        } else {
            // When both precision and scale are 0, the field accepts a signed integer of up to
            // five digits.
            regex.append("^[+\\-]?[0-9]{0,5}$");
        }

        return regex.toString();
    }

    @Override
    public Object saveState(FacesContext context) {
        // The superclass state is kept in slot 0. restoreState reads the slots in the same order,
        // so both methods must change together.
        final Object values[] = new Object[4];
        values[0] = super.saveState(context);
        values[1] = precision;
        values[2] = scale;
        values[3] = type;

        return ((values));
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        final Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        precision = (Integer) values[1];
        scale = (Integer) values[2];
        type = (Class<?>) values[3];
    }
}
