package util.reflection;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Operações sobre exceções.
 */
public class ExceptionHelper {

    /**
     * Mensagens da exceção e de suas causas, cada uma uma única vez.
     */
    public static Set<String> extractMessage(Exception ex) {
        Set<String> messages = new LinkedHashSet<String>();
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t.getMessage() != null) {
                messages.add(t.getMessage());
            }
        }
        return messages;
    }
}
