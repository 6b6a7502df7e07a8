package entities;

/**
 * Falha na configuração ou no uso das entidades.
 */
public class EntityException extends RuntimeException {

    public EntityException(String message) {
        super(message);
    }

    public EntityException(Throwable cause) {
        super(cause);
    }
}
