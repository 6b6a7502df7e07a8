/*
 * Checks HtmlInputRegex's keystroke script and how HtmlInputNumber builds its regex and converter
 * from scale, precision, type and the view locale, in a request where the view root's locale can
 * be changed. The converter is fetched once and still follows later changes to the component's
 * type.
 */
package entities.gui.jsf.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Locale;

import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.junit.Test;

import util.jsf.JsfServer;

public class HtmlInputNumberTest {

    @Test
    public void regexAndConverterFollowTheLocale() throws Exception {
        JsfServer.run("", context -> {
            HtmlInputRegex regex = new HtmlInputRegex();
            // With no regex set there is no onkeyup script.
            assertNull(regex.getOnkeyup());
            regex.setRegex("^\\d*$");
            // A keystroke that breaks the regex puts back the last value that matched, or empties
            // the field.
            assertEquals("if (!this.value.match(new RegExp('^\\\\d*$'))){if (this.lastMatched){this.value=this.lastMatched;}"
                    + " else {this.value='';}} else {this.lastMatched=this.value;} return true;", regex.getOnkeyup());

            context.getViewRoot().setLocale(new Locale("pt", "BR"));
            HtmlInputNumber number = new HtmlInputNumber();
            number.setScale(2);
            // Under pt_BR the decimal separator in the regex is a comma.
            assertEquals("^[+\\-]?[0-9]{0,6}(\\,[0-9]{0,2})?$", number.getRegex());
            number.setPrecision(0);
            assertEquals("^[+\\-]?0(\\,[0-9]{0,2})?$", number.getRegex());
            assertEquals(true, "0,5".matches(number.getRegex()));
            number.setScale(0);
            // With scale 0 the fraction group is left out.
            assertEquals("^[+\\-]?[0-9]{0,5}$", number.getRegex());

            Converter converter = number.getConverter();
            // With no type set the text becomes a BigDecimal.
            assertEquals(new BigDecimal("1234.5"), converter.getAsObject(context, number, "1234,5"));
            number.setType(Double.class);
            assertEquals(1234.5, converter.getAsObject(context, number, "1234,5"));
            // só o texto todo como número: nada de ler "1.234,56" como 1
            try {
                converter.getAsObject(context, number, "1.234,56");
                fail();
            } catch (ConverterException ex) {
                assertEquals("\"1.234,56\" não é um número válido", ex.getFacesMessage().getDetail());
            }
            assertEquals("1234,5", converter.getAsString(context, number, 1234.5));
            // estado salvo e restaurado numa nova instancia
            number.setPrecision(3);
            number.setScale(1);
            HtmlInputNumber copy = new HtmlInputNumber();
            // saveState and restoreState carry the type, precision and scale to the new instance.
            // The regex is built when read, so it follows the locale at that moment.
            copy.restoreState(context, number.saveState(context));
            assertEquals(Double.class, copy.getType());
            context.getViewRoot().setLocale(Locale.US);
            // Under Locale.US the separator becomes a dot.
            assertEquals("^[+\\-]?[0-9]{0,3}(\\.[0-9]{0,1})?$", copy.getRegex());
            number.setType(Integer.class);
            assertEquals(12, converter.getAsObject(context, number, "12"));
            assertEquals("0.25", converter.getAsString(context, number, new BigDecimal("0.25")));
            // Empty text converts to null.
            assertNull(converter.getAsObject(context, number, ""));
        });
    }
}
