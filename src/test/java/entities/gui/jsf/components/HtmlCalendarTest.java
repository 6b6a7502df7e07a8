/*
 * Checks that HtmlCalendar takes its date pattern, input size and CSS class from its converter,
 * falls back to defaults without one, and appends the style class.
 */
package entities.gui.jsf.components;

import static org.junit.Assert.assertEquals;

import javax.faces.convert.DateTimeConverter;

import org.junit.Test;

public class HtmlCalendarTest {

    @Test
    public void patternSizeAndClassComeFromTheConverter() {
        HtmlCalendar calendar = new HtmlCalendar();
        calendar.setStyleClass("obrigatorio");
        // Without a converter the pattern is dd/MM/yyyy, the size 8 and the class inputDate.
        assertEquals("dd/MM/yyyy 8 inputDate obrigatorio", calendar.getDatePattern() + " " + calendar.getInputSize()
                + " " + calendar.getInputClass());

        DateTimeConverter converter = new DateTimeConverter();
        converter.setPattern("dd/MM/yyyy HH:mm");
        converter.setType("both");
        calendar.setConverter(converter);
        calendar.setStyleClass("obrigatorio");
        assertEquals("dd/MM/yyyy HH:mm 14 inputBoth obrigatorio", calendar.getDatePattern() + " "
                + calendar.getInputSize() + " " + calendar.getInputClass());
        // An empty style class leaves only the type class, with no trailing space.
        calendar.setStyleClass("");
        assertEquals("inputBoth", calendar.getInputClass());
    }
}
