/*
 * Changes the case of only the first character of a text and returns null or empty input
 * unchanged, so "Pais" becomes "pais" and "nome" becomes "Nome".
 */
package util.convert;

/**
 * Operações sobre textos.
 */
public class StringUtil {

    public static String upperCaseFirstLetter(String text) {
        return text == null || text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static String lowerCaseFirstLetter(String text) {
        return text == null || text.isEmpty() ? text : text.substring(0, 1).toLowerCase() + text.substring(1);
    }
}
