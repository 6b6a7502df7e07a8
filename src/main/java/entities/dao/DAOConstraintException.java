package entities.dao;

/**
 * Violação de uma restrição do banco de dados (ex.: chave única).
 */
public class DAOConstraintException extends DAOException {

    public DAOConstraintException(String message, Throwable cause) {
        super(message, cause);
    }
}
