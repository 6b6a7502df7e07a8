/*
 * Base for DAO implementations: it holds the entity class and routes every shorter query and
 * queryCount overload to the four-argument query or the two-argument queryCount, which subclasses
 * supply. Absent paging arrives as 0, 0 and absent parameters as a null array.
 */
package entities.dao;

import java.io.Serializable;
import java.util.List;

import util.reflection.ClassHelper;
import util.reflection.ReflectionException;

/**
 * Base dos DAOs: guarda a classe da entidade e delega as formas curtas de consulta às longas.
 */
public abstract class AbstractDAO implements IDAO, Serializable {

    private Class entity;

    public Class getEntity() {
        return entity;
    }

    public void setEntity(Class entity) {
        this.entity = entity;
    }

    @Override
    public List query(String oqlCommand) throws DAOException {
        // The cast passes null as the whole parameter array, not as a one-element array that holds
        // null.
        return query(oqlCommand, 0, 0, (Object[]) null);
    }

    @Override
    public List query(String oqlCommand, Object... parameters) throws DAOException {
        return query(oqlCommand, 0, 0, parameters);
    }

    @Override
    public List query(String oqlCommand, int StartIndex, int MaxObjects) throws DAOException {
        return query(oqlCommand, StartIndex, MaxObjects, (Object[]) null);
    }

    @Override
    public long queryCount(String oqlCommand) throws DAOException {
        return queryCount(oqlCommand, (Object[]) null);
    }

    @Override
    public Object newInstance(Class entity) {
        try {
            // Class.newInstance needs an accessible no-argument constructor; any failure becomes a
            // ReflectionException that names the class.
            return entity.newInstance();
        } catch (Exception ex) {
            throw new ReflectionException("Não foi possível criar a classe " + entity.getName(), ex);
        }
    }

    public Object newInstance(String className) {
        Class entity = ClassHelper.getClass(className);
        // An unknown class name, for which ClassHelper returns null, gets the same
        // ReflectionException, with no cause.
        if (entity == null) {
            throw new ReflectionException("Não foi possível criar a classe " + className, null);
        }
        return newInstance(entity);
    }
}
