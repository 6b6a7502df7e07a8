/*
 * Persistence contract for every DAO: save, load, delete and lookup of entities, plus OQL queries
 * with optional paging and positional parameters, single results, counts and updates, and explicit
 * transaction control. AbstractDAO forwards the shorter query and count forms to the longest ones.
 */
package entities.dao;

import java.util.List;

/**
 * Operações de persistência de uma entidade.
 */
public interface IDAO {

    /**
     * Validation and constraint failures are declared apart, though both extend DAOException.
     */
    public void save(Object... entities) throws DAOValidationException, DAOConstraintException, DAOException;

    public void load(Object... entities) throws DAOException;

    public void delete(Object... entities) throws DAOException;

    public Object lookup(Class entity, Object id) throws DAOException;

    public List query(String oqlCommand) throws DAOException;

    public List query(String oqlCommand, Object... parameters) throws DAOException;

    public List query(String oqlCommand, int StartIndex, int MaxObjects) throws DAOException;

    public List query(String oqlCommand, int StartIndex, int MaxObjects, Object... parameters) throws DAOException;

    public Object queryUnique(String oqlCommand, Object... parameters) throws DAOException;

    public long queryCount(String oqlCommand) throws DAOException;

    public long queryCount(String oqlCommand, Object... parameters) throws DAOException;

    public int executeUpdate(String oqlCommand, Object... parameters) throws DAOException;

    public boolean beginTransaction() throws DAOException;

    public boolean inTransaction();

    public void commit(boolean isNested);

    public void rollback();

    public Object getDelegate();

    public Object newInstance(Class entity);
}
