package util.convert;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversões de valores.
 */
public class Convert {

    /**
     * Data no formato informado (ex.: "dd/MM/yyyy").
     */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
