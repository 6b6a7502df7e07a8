package entities.dao;

/**
 * Entidade com erros de validação.
 */
public class DAOValidationException extends DAOException {

    public DAOValidationException(String message) {
        super(message);
    }
}
