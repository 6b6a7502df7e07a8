package util.reflection;

/**
 * Falha em uma operação de reflexão.
 */
public class ReflectionException extends RuntimeException {

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
