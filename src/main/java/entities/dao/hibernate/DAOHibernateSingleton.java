/*
 * Treats the entity as one stored record. save forces the id to 1 before delegating, query returns
 * every stored row or a new instance when none exists, and queryCount always answers 1.
 */
package entities.dao.hibernate;

import entities.dao.DAOConstraintException;
import entities.dao.DAOException;
import entities.dao.DAOValidationException;

import java.util.List;

import util.reflection.EntityHelper;

public class DAOHibernateSingleton extends DAOHibernateNestedTransaction {

    public DAOHibernateSingleton() {
    }

    @Override
    public void save(Object... entities) throws DAOValidationException, DAOConstraintException, DAOException {
        // Only one entity is accepted. With an empty array, entities[0] fails before the parent's
        // argument checks run.
        if (entities.length > 1) {
            throw new DAOException("Apenas uma entidade pode ser salva");
        }
        EntityHelper.setValueId(entities[0], 1);
        super.save(entities);
    }

    @Override
    public List query(final String oqlCommand, final int StartIndex, final int MaxObjects, final Object... parameters) throws DAOException {
        // The caller's command, paging and parameters are ignored, and all rows of the entity
        // class are read.
        List list = super.query("From "+getEntity().getCanonicalName(), 0, 0, (Object[]) null);
        if (list.isEmpty()) {
            Object entity = super.newInstance(getEntity());
            list.add(entity);
        }
        return list;
    }

    /**
     * @param oqlCommand
     * @param parameters
     * @return 1
     * @throws DAOException
     */
    @Override
    public long queryCount(String oqlCommand, Object... parameters) throws DAOException {
        return 1;
    }
}
