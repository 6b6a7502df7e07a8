package entities.dao.hibernate;

import entities.dao.AbstractDAO;
import entities.dao.DAOConstraintException;
import entities.dao.DAOException;
import entities.dao.DAOValidationException;
import entities.dao.oql.OQL;
import entities.validation.EntityValidator;
import entities.validation.ValidatorBuilder;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.exception.ConstraintViolationException;

import util.reflection.EntityHelper;

/**
 * DAO hibernate que usa uma transação própria em cada operação.
 */
public class DAOHibernateTransaction extends AbstractDAO {

    private static final long serialVersionUID = -6735989557956391804L;

    public DAOHibernateTransaction() {
        super();
    }

    /**
     * HibernateUtil finds the session by key: a class, a full class name, a simple class name or a
     * named query name.
     */
    private Session getSession(Class clazz) {
        return HibernateUtil.getSession(clazz);
    }

    private Session getSession(String className) {
        return HibernateUtil.getSession(className);
    }

    /**
     * Não suportado: este DAO não trabalha com transações aninhadas.
     *
     * @throws DAOException propaga um exception provocado por SQLException.
     */
    @Override
    public boolean beginTransaction() throws DAOException {
        // There is no outer transaction to join. Every method below begins, commits and closes on
        // its own, so several calls cannot be grouped atomically.
        throw new UnsupportedOperationException("DAO não suporta transaçoes aninhadas");
    }

    /**
     * Não suportado.
     */
    @Override
    public boolean inTransaction() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Não suportado: este DAO não trabalha com transações aninhadas.
     *
     * @param isNested
     */
    @Override
    public void commit(boolean isNested) {
        throw new UnsupportedOperationException("DAO não suporta transaçoes aninhadas");
    }

    /**
     * Não suportado: este DAO não trabalha com transações aninhadas.
     */
    @Override
    public void rollback() {
        throw new UnsupportedOperationException("DAO não suporta transaçoes aninhadas");
    }

    /**
     * Salva uma entidade ou uma lista de entidades.Uma entidade sempre será
     * salva dentro de uma transação. Se você já esta usando uma transação ativa
     * na conexão não será possível utilizar este método
     *
     * @param entities registro(s) a serem salvos
     * @throws DAOException Durante o commit um exceção foi provocada
     * @throws DAOValidationException Durante a validação um erro foi encontrado
     * @throws DAOConstraintException Durante a validação SQL uma mensagem de
     * erro foi encontrada.
     */
    @Override
    public void save(Object... entities) throws DAOValidationException, DAOConstraintException, DAOException {
        if (entities == null) {
            throw new IllegalArgumentException("Entidade para salvar não pode ser null");
        }
        if (entities.length <= 0) {
            throw new IllegalArgumentException("Nenhuma Entidade foi informada para salvar");
        }
        EntityValidator ev = ValidatorBuilder.createValidator(entities);
        if (ev.hasErrors()) {
            throw new DAOValidationException(ev.getMessage());
        }

        // All entities go through the session chosen for the first entity's class, so they must be
        // mapped by the same factory.
        Session session = getSession(entities[0].getClass());
        Transaction utx = session.getTransaction();
        try {
            utx.begin();
            for (Object entity : entities) {
                session.saveOrUpdate(entity);
            }
            // Flushing inside the try makes SQL errors, including constraint violations, surface
            // before commit and be rolled back here.
            session.flush();
            utx.commit();
        } catch (org.hibernate.exception.ConstraintViolationException exp) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOConstraintException(exp.getMessage(), exp);
        } catch (Exception ex) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOException(ex);
        } finally {
            // The session is closed after every call, on success or failure, so the entities
            // involved are detached afterwards.
            if (session != null && session.isOpen()) {
                session.close();
            }
        }
    }

    @Override
    public void load(Object... entities) throws DAOException {
        // There is no null or empty check. An empty array fails here, before any transaction
        // starts, with an index error that is not wrapped in DAOException.
        Session session = getSession(entities[0].getClass());
        Transaction utx = session.getTransaction();
        try {
            utx.begin();
            for (Object entity : entities) {
                // Unlike the nested DAO, instances already in the session are not refreshed: each
                // is loaded by its id into the given instance.
                session.load(entity, (Serializable) EntityHelper.getValueId(entity));
            }
            session.flush();
            utx.commit();
        } catch (Exception ex) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOException(ex);
        } finally {
            if (session != null && session.isOpen()) {
                session.close();
            }
        }

    }

    @Override
    public Object lookup(Class entity, Object id) throws DAOException {
        Object obj = null;
        Session session = getSession(entity);
        Transaction utx = session.getTransaction();
        try {
            utx.begin();
            obj = session.get(entity, (Serializable) id);
            session.flush();
            utx.commit();
        } catch (Exception ex) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOException(ex);
        } finally {
            if (session != null && session.isOpen()) {
                session.close();
            }
        }
        return obj;
    }

    /**
     * Deleta uma entidade ou uma lista de entidades. A entidade deve existir
     * no banco de dados.
     *
     * @param entities instância(s) da classe à ser(em) deletada(s).
     * @throws DAOException propaga um exception provocado por SQLException.
     */
    @Override
    public void delete(Object... entities) throws DAOException {

        if (entities == null) {
            throw new IllegalArgumentException("Entidade para deleção não pode ser null");
        }
        if (entities.length <= 0) {
            throw new IllegalArgumentException("Nenhuma Entidade foi informada para deleção");
        }
        Session session = getSession(entities[0].getClass());
        Transaction utx = session.getTransaction();
        try {
            utx.begin();
            for (Object entity : entities) {
                // load reads the row into the instance so that delete acts on a managed object. A
                // missing row aborts the call and rolls back every entity in it.
                session.load(entity, (Serializable) EntityHelper.getValueId(entity));
                session.delete(entity);
            }
            session.flush();
            utx.commit();
        } catch (org.hibernate.exception.ConstraintViolationException ex) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOException(ex.getMessage(), ex);
        } catch (Exception ex) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOException(ex);
        } finally {
            if (session != null && session.isOpen()) {
                session.close();
            }
        }
    }

    /**
     * Consulta um grupo de objetos.
     *
     * @param oqlCommand nome query ou comando OQL
     * @param StartIndex se o valor for maior que 0, este valor passa a ser o
     * primeira registro a ser retornado.
     * @param MaxObjects se o valor for maior que 0, este si torna o máximo de
     * registros retornados.
     * @param parameters valores de parâmetros de um determinado comando OQL
     * @return lista não tipada
     * @throws DAOException propaga um exception provocado por SQLException.
     */
    @Override
    public List query(final String oqlCommand, final int StartIndex, final int MaxObjects, final Object... parameters) throws DAOException {

        List list = null;
        Session session;
        OQL oql;

        // A named query of the entity uses the session registered under the query's name.
        // Otherwise the class named in the OQL picks the session.
        if (EntityHelper.getNamedQuery(getEntity(), oqlCommand) != null) {
            session = getSession(oqlCommand);
            oql = new OQL(EntityHelper.getNamedQuery(oqlCommand));
        } else {
            oql = new OQL(oqlCommand);
            session = getSession(oql.getClassBaseName());
        }
        Transaction utx = session.getTransaction();

        try {

            utx.begin();

            String select = oql.getOQLCommand();
            Query q = session.createQuery(select);

            // Named parameters bind in the order OQL lists them. With no names, values bind
            // positionally from index 0. Values beyond the names fail and are reported as
            // DAOException.
            String[] queryParams = oql.getParamNames();

            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    if (queryParams.length == 0) {
                        q.setParameter(i, parameters[i]);
                    } else {
                        q.setParameter(queryParams[i], parameters[i]);
                    }
                }
            }
            // Zero or negative means no offset and no limit.
            if (StartIndex > 0) {
                q.setFirstResult(StartIndex);
            }
            if (MaxObjects > 0) {
                q.setMaxResults(MaxObjects);
            }
            list = q.list();
            utx.commit();
        } catch (Exception ex) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOException(ex);
        } finally {
            if (session != null && session.isOpen()) {
                session.close();
            }
        }
        return list;
    }

    /**
     * Não suportado.
     *
     * @param oqlCommand nome query ou comando OQL
     * @param parameters valores de parâmetros de um determinado comando OQL
     * @return instancia não tipada
     * @throws DAOException propaga um exception provocado por SQLException.
     */
    @Override
    public Object queryUnique(final String oqlCommand,
            final Object... parameters) throws DAOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Retorna um contador para o comando OQL.
     *
     * @param oqlCommand nome query ou comando OQL.
     * @param parameters parâmetros para o comando OQL, se existir
     * @return número de linhas retornada para o parâmetro OQL
     * @throws DAOException
     */
    @Override
    public long queryCount(final String oqlCommand, final Object... parameters) throws DAOException {

        OQL oql;
        Session session;
        // A named query uses the session registered under its name. Otherwise the class named in
        // the OQL picks the session.
        if (EntityHelper.getNamedQuery(oqlCommand) != null) {
            oql = new OQL(EntityHelper.getNamedQuery(oqlCommand));
            session = getSession(oqlCommand);
        } else {
            oql = new OQL(oqlCommand);
            session = getSession(oql.getClassBaseName());
        }
        Transaction utx = session.getTransaction();
        Long count;
        try {
            utx.begin();
            Query query = session.createQuery(oql.getOQLCountCommand());

            String[] queryParams = oql.getParamNames();

            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    if (queryParams.length == 0) {
                        query.setParameter(i, parameters[i]);
                    } else {
                        query.setParameter(queryParams[i], parameters[i]);
                    }
                }
            }
            // The count command must yield a single row. Several rows fail and are reported as
            // DAOException.
            count = (Long) query.uniqueResult();
            utx.commit();
        } catch (Exception ex) {
            if (utx != null && utx.isActive()) {
                utx.rollback();
            }
            throw new DAOException(ex);
        } finally {
            if (session != null && session.isOpen()) {
                session.close();
            }
        }
        return count;
    }

    @Override
    public Object getDelegate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int executeUpdate(String oqlCommand, Object... parameters) throws DAOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
