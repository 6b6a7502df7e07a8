package entities.gui.jsf.converters;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.beanutils.ConvertUtils;

import entities.gui.jsf.components.HtmlInputNumber;
import util.convert.I18N;

/**
 * Converte numeros no formato do idioma corrente (I18N), sem separador de milhar, como os aceita
 * a expressao regular do HtmlInputNumber; o valor lido recebe o tipo do componente, se definido.
 */
public class NumberConverter implements Converter {

    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        if ((value == null) || value.isEmpty()) {
            return null;
        }
        // o texto todo deve ser o numero: "1.234,56" ou "12abc" nao sao lidos em parte
        ParsePosition position = new ParsePosition(0);
        Object number = getFormat().parse(value, position);
        if (position.getIndex() != value.length()) {
            String message = I18N.getMessage("Conv.Number.invalid", "\"{0}\" não é um número válido", value);
            throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
        }
        Class<?> type = (component instanceof HtmlInputNumber) ? ((HtmlInputNumber) component).getType() : null;
        return (type == null) ? number : ConvertUtils.convert(number, type);
    }

    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return (value == null) ? "" : getFormat().format(value);
    }

    private DecimalFormat getFormat() {
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(I18N.getLocale());
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(Integer.MAX_VALUE);
        // BigDecimal preserva as casas decimais digitadas ate a conversao para o tipo do componente
        format.setParseBigDecimal(true);
        return format;
    }
}
