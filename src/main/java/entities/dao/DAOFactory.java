/*
 * Process-wide singleton that caches one DAO per entity class. The first request for a class
 * creates a DAOHibernateNestedTransaction bound to it, and later requests return that same
 * instance.
 */
package entities.dao;

import entities.dao.hibernate.DAOHibernateNestedTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Fornece um DAO por classe de entidade; o padrão é DAOHibernateNestedTransaction.
 */
public class DAOFactory {

    private static final DAOFactory instance = new DAOFactory();

    private final Map<Class, IDAO> daos = new HashMap<Class, IDAO>();

    public static DAOFactory getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first requests for one class share a single cached DAO.
     */
    public synchronized IDAO getDAO(Class entity) {
        IDAO dao = daos.get(entity);
        if (dao == null) {
            DAOHibernateNestedTransaction nested = new DAOHibernateNestedTransaction();
            nested.setEntity(entity);
            dao = nested;
            daos.put(entity, dao);
        }
        return dao;
    }
}
