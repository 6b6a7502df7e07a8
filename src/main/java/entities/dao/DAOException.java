/*
 * Unchecked base for DAO failures; callers may pass a message, a cause, or both.
 */
package entities.dao;

/**
 * Falha em uma operação de DAO.
 */
public class DAOException extends RuntimeException {

    public DAOException(String message) {
        super(message);
    }

    public DAOException(Throwable cause) {
        super(cause);
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
