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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.exception.GenericJDBCException;

import util.reflection.EntityHelper;

/**
 * DAO hibernate com suporte a transações aninhadas.
 */
public class DAOHibernateNestedTransaction extends AbstractDAO {

    private static final long serialVersionUID = -6735989557956391804L;
    private final static Logger log = Logger.getLogger(HibernateUtil.class.getName());

    public DAOHibernateNestedTransaction() {
    }

    /**
     * Every operation gets its session from getEntity(), so one instance only works with the
     * factory that maps its entity class.
     */
    private Session getCurrentSession() {
        return HibernateUtil.getSession(getEntity());
    }

    /**
     * Retorna a sessão corrente do hibernate associada à entidade.
     *
     * @return sessão do hibernate configurada com banco de dados
     */
    @Override
    public Object getDelegate() {
        return getCurrentSession();
    }

    /**
     * Inicia uma transação, caso ainda não exista uma ativa.
     *
     * @throws DAOException propaga um exception provocado por SQLException.
     * @return true se já havia uma transação ativa
     */
    @Override
    public boolean beginTransaction() throws DAOException {
        // Returns whether a transaction was already running. Pass this value to commit(boolean) so
        // that only the call that opened the transaction commits it. For example, the outer call
        // gets false and the inner call gets true: commit(true) does nothing, and commit(false)
        // commits both.
        boolean isActive = getCurrentSession().getTransaction().isActive();
        if (!isActive) {
            getCurrentSession().getTransaction().begin();
            log.log(Level.FINE, "Entity: beginTransaction()");
        }
        return isActive;
    }

    /**
     * Retorna true se houver uma transação pendente. false não existe
     * transação.
     */
    @Override
    public boolean inTransaction() {
        return getCurrentSession().getTransaction().isActive();
    }

    /**
     * Salva todas as alteraçõe, exceto quando a transação é aninhada.
     *
     * @param isNested
     */
    @Override
    public void commit(boolean isNested) {
        if (isNested == false) {
            getCurrentSession().getTransaction().commit();
            log.log(Level.FINE, "Entity: commit()");
        }
    }

    /**
     * Descarta todas as alteraçõe da transação ativa.
     */
    @Override
    public void rollback() {
        // Nested callers share this single transaction, so a rollback here also discards work done
        // by any enclosing caller.
        if (getCurrentSession().getTransaction().isActive()) {
            getCurrentSession().getTransaction().rollback();
            log.log(Level.FINE, "Entity: rollback()");
        }
    }

    /**
     * Salva uma entidade ou uma lista de entidades.Uma entidade sempre será
     * salva dentro de uma transação. Se já houver uma transação ativa, ela é
     * reutilizada e as alterações apenas enviadas ao banco.
     *
     * @param entities registro(s) a serem salvos
     * @throws DAOException Durante o commit um exceção foi provocada
     * @throws DAOValidationException Durante a validação um erro foi encontrado
     * @throws DAOConstraintException Durante a validação SQL uma mensagem de
     * erro foi encontrada.
     */
    @Override
    public void save(Object... entities) throws DAOValidationException, DAOConstraintException, DAOException {
        // Null and empty arguments are rejected before validation and before the session is
        // touched.
        if (entities == null) {
            throw new IllegalArgumentException("Entidade para salvar não pode ser null");
        }
        if (entities.length <= 0) {
            throw new IllegalArgumentException("Nenhuma Entidade foi informada para salvar");
        }
        // Validation runs before any transaction starts, so entities with errors never reach the
        // session.
        EntityValidator ev = ValidatorBuilder.createValidator(entities);
        if (ev.hasErrors()) {
            throw new DAOValidationException(ev.getMessage());
        }
        Session session = getCurrentSession();
        try {
            // Every operation below follows the same pattern: begin only if nothing is active, and
            // commit only if this call began. Inside an outer transaction the work joins it and is
            // committed by the outer owner.
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            for (Object entity : entities) {
                session.saveOrUpdate(entity);
            }
            if (!isActive) {
                session.getTransaction().commit();
            } else {
                // Inside an outer transaction, flush sends the SQL now so constraint errors
                // surface in this call. clear then detaches every entity in the session, including
                // ones the caller loaded earlier.
                session.flush();
                session.clear();
            }
        } catch (ConstraintViolationException exp) {
            session.getTransaction().rollback();
            throw new DAOConstraintException(exp.getMessage(), exp);
        } catch (GenericJDBCException gen) {
            session.getTransaction().rollback();
            // Only the JDBC cause is wrapped, so the Hibernate exception itself is not in the
            // chain.
            throw new DAOException(gen.getCause());
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
        }
    }

    /**
     * Carrega as entidades pelo id, ou as atualiza se já estiverem na sessão.
     *
     * @param entities
     * @throws DAOException propaga um exception provocado por SQLException.
     */
    @Override
    public void load(Object... entities) throws DAOException {
        // entities is not checked for null. A null array fails in the loop and is reported as
        // DAOException after the rollback.
        Session session = getCurrentSession();
        try {
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            for (Object entity : entities) {
                // Instances not in the session are filled from the database by id. Instances
                // already managed are re-read so they match the current row.
                if (!session.contains(entity)) {
                    session.load(entity, (Serializable) EntityHelper.getValueId(entity));
                } else {
                    session.refresh(entity);
                }
            }
            if (!isActive) {
                session.getTransaction().commit();
            }
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
        }
    }

    /**
     * Método para localizar uma entidade por seu id/Chave primária.
     *
     * @param entity Class da entidade
     * @param id valor do id ou PK da entidade
     * @return entidade encontrada
     * @throws DAOException propaga um exception provocado por SQLException.
     */
    @Override
    public Object lookup(Class entity, Object id) throws DAOException {
        Object obj = null;
        Session session = getCurrentSession();
        try {
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            // load may return an uninitialised proxy without querying, so a missing id surfaces on
            // first access rather than here.
            obj = session.load(entity, (Serializable) id);
            if (!isActive) {
                session.getTransaction().commit();
            }
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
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
        Session session = getCurrentSession();
        try {
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            for (Object entity : entities) {
                // Reads the row into the given instance so that delete acts on a managed object.
                // An id with no row fails here and rolls back every entity in the call.
                session.load(entity, (Serializable) EntityHelper.getValueId(entity));
                session.delete(entity);
            }
            if (!isActive) {
                session.getTransaction().commit();
            } else {
                session.flush();
                session.clear();
            }
        } catch (org.hibernate.exception.ConstraintViolationException ex) {
            session.getTransaction().rollback();
            // Unlike save, a constraint violation on delete is reported as a plain DAOException,
            // not as DAOConstraintException.
            throw new DAOException(ex.getMessage(), ex);
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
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
    public List query(final String oqlCommand,
            final int StartIndex,
            final int MaxObjects,
            final Object... parameters) throws DAOException {

        log.log(Level.FINE, "Entity: {0},{1},{2}:{3}", new Object[]{oqlCommand, Integer.toString(StartIndex), Integer.toString(MaxObjects), parameters});

        OQL oql = new OQL(oqlCommand);
        List list = null;
        Session session = getCurrentSession();
        try {
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            String select = oql.getOQLCommand();
            Query q = session.createQuery(select);

            // Values bind by position to the names in the order OQL lists them: parameters[0] to
            // the first name, and so on. More values than names fails with an index error,
            // reported as DAOException. When the command has no named parameters, the values bind to
            // its positional placeholders (?).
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
            // Zero or negative means no offset and no limit. For example, StartIndex 20 with
            // MaxObjects 10 returns rows 21 to 30.
            if (StartIndex > 0) {
                q.setFirstResult(StartIndex);
            }
            if (MaxObjects > 0) {
                q.setMaxResults(MaxObjects);
            }
            list = q.list();
            log.log(Level.FINE, "Entity: {0} rows", list.size());
            if (!isActive) {
                session.getTransaction().commit();
            }
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
        }
        return list;
    }

    /**
     * Consulta um único objeto.
     *
     * @param oqlCommand nome query ou comando OQL
     * @param parameters valores de parâmetros de um determinado comando OQL
     * @return instancia não tipada
     * @throws DAOException propaga um exception provocado por SQLException.
     */
    @Override
    public Object queryUnique(final String oqlCommand,
            final Object... parameters) throws DAOException {
        log.log(Level.FINE, "Entity: {0},{1},{2}:{3}", new Object[]{oqlCommand, 1, 1, parameters});

        OQL oql = new OQL(oqlCommand);
        Object uniqueResult = null;
        Session session = getCurrentSession();
        try {
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            String select = oql.getOQLCommand();
            Query q = session.createQuery(select);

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
            // uniqueResult fails when the query yields more than one row, and returns null when it
            // yields none.
            uniqueResult = q.uniqueResult();
            log.log(Level.FINE, "Entity: {0} rows", uniqueResult == null ? 0 : 1);
            if (!isActive) {
                session.getTransaction().commit();
            }
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
        }
        return uniqueResult;
    }

    /**
     * Retorna um contador para o comando OQL.
     *
     * @param oqlCommand nome query ou comando OQL.
     * @param parameters parâmetros para o comando OQL, se existir
     * @return número de linhas retornada para o parâmetro OQL ou zero
     * @throws DAOException
     */
    @Override
    public long queryCount(String oqlCommand, Object... parameters) throws DAOException {

        OQL oql = new OQL(oqlCommand);
        Long count = 0l;
        Session session = getCurrentSession();

        try {
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            // The count form of the command comes from OQL. Unlike query(), values are bound
            // positionally from index 0 when the command has no named parameters.
            Query query = session.createQuery(oql.getOQLCountCommand());
            log.log(Level.FINE, "oql: {0} ...", oql.getOQLCountCommand());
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
            // An empty result leaves count at 0.
            List<Long> list = query.list();
            // soma os contadores de todas as linhas retornadas
            for (Long l : list) {
                count += l;
            }
            log.log(Level.FINE, "oql: {0} : {1} rows", new Object[]{oql.getOQLCountCommand(), count});
            if (!isActive) {
                session.getTransaction().commit();
            }
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
        }
        return count;
    }

    /**
     * Runs the command text as given, without OQL translation. Parameter names are taken straight
     * from that text, and the affected row count is returned.
     */
    @Override
    public int executeUpdate(String oqlCommand, Object... parameters) throws DAOException {
        int rowsAffect = 0;
        // This check comes before the session is touched, so a null command never begins a
        // transaction.
        if (oqlCommand == null) {
            throw new IllegalArgumentException("Comando não pode ser null");
        }
        Session session = getCurrentSession();
        try {
            boolean isActive = session.getTransaction().isActive();
            if (!isActive) {
                session.beginTransaction();
            }
            Query query = session.createQuery(oqlCommand);
            String[] queryParams = OQL.extractParamNames(oqlCommand);
            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    if (queryParams.length == 0) {
                        query.setParameter(i, parameters[i]);
                    } else {
                        query.setParameter(queryParams[i], parameters[i]);
                    }
                }
            }
            rowsAffect = query.executeUpdate();
            if (!isActive) {
                session.getTransaction().commit();
            }
            return rowsAffect;
        } catch (org.hibernate.exception.ConstraintViolationException ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex.getMessage(), ex);
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            throw new DAOException(ex);
        }
    }
}
