/*
 * Implements IRepository over per-entity DAOs from DAOFactory, adding transaction tracking on top
 * of the static helpers it inherits from RepositoryAtomic. Every operation resolves the entity
 * class from the object, from an OQL query, or from a DELETE/UPDATE statement. It then fetches
 * that class's DAO, begins a transaction and records the DAO in a set. persistAll commits the
 * recorded DAOs still in a transaction, and clear rolls all of them back; both then empty the set.
 * One instance is shared through getInstance, so every caller shares that set until one of those
 * two calls.
 */
package entities;

import entities.dao.DAOException;
import entities.dao.DAOFactory;
import entities.dao.IDAO;
import entities.dao.oql.OQL;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.reflection.ClassHelper;
import util.reflection.EntityHelper;

public class Repository extends RepositoryAtomic implements IRepository
{
  private static IRepository repository = new Repository();

  /**
   * DAOs on which a transaction was begun since the last persistAll or clear.
   */
  private Set<IDAO> daos = new HashSet<>();

  protected Repository()
  {
  }

  /**
   * Recupera a instância do objeto que executa as ações de armazenamento, modificação e consulta.
   * 
   * @return Objeto que implemente a interface {@link IRepository}
   */
  public static IRepository getInstance()
  {
    return repository;
  }

  @Override
  public void add(Object entity)
  {
    Class<?> clazz = ClassHelper.getClass(entity);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    // beginTransaction comes before save, so the save runs inside the transaction that persistAll
    // later commits or clear rolls back.
    dao.beginTransaction();
    this.daos.add(dao);
    dao.save(entity);
  }

  @Override
  public void remove(Object entity)
  {
    Class<?> clazz = ClassHelper.getClass(entity);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    dao.delete(entity);
  }

  @Override
  public <T> T get(T domain)
  {
    Class<?> clazz = ClassHelper.getClass(domain);
    // The lookup uses the passed object's class and id, not the object itself.
    Object id = EntityHelper.getValueId(domain);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return (T) dao.lookup(clazz, id);
  }

  @Override
  public <T> T get(Class<T> domain, Object id)
  {
    IDAO dao = DAOFactory.getInstance().getDAO(domain);
    dao.beginTransaction();
    this.daos.add(dao);
    return (T) dao.lookup(domain, id);
  }

  @Override
  public <T> List<T> get(String query)
  {
    // The DAO is chosen from the base class that OQL reports for the query.
    Class<?> clazz = extractEntity(query);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return dao.query(query);
  }

  @Override
  public <T> List<T> get(String query, Object... parameters)
  {
    Class<?> clazz = extractEntity(query);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return dao.query(query, parameters);
  }

  @Override
  public <T> List<T> get(String query, int StartIndex, int MaxObjects)
  {
    Class<?> clazz = extractEntity(query);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return dao.query(query, StartIndex, MaxObjects);
  }

  @Override
  public <T> List<T> get(String query, int StartIndex, int MaxObjects, Object... parameters)
  {
    Class<?> clazz = extractEntity(query);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return dao.query(query, StartIndex, MaxObjects, parameters);
  }

  @Override
  public long size(String query)
  {
    Class<?> clazz = extractEntity(query);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return dao.queryCount(query);
  }

  @Override
  public long size(String query, Object... parameters)
  {
    Class<?> clazz = extractEntity(query);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return dao.queryCount(query, parameters);
  }

  @Override
  public int set(String query, Object... parameters)
  {
    // Uses extractClass rather than extractEntity, so only DELETE or UPDATE statements are
    // accepted here.
    Class<?> clazz = extractClass(query);
    IDAO dao = DAOFactory.getInstance().getDAO(clazz);
    dao.beginTransaction();
    this.daos.add(dao);
    return dao.executeUpdate(query, parameters);
  }

  @Override
  public void clear()
  {
    for (IDAO dao : this.daos)
    {
      dao.rollback();
    }
    this.daos.clear();
  }

  @Override
  public void persistAll()
  {
    for (IDAO dao : this.daos)
    {
      // DAOs whose transaction has already ended are skipped rather than committed, but they are
      // still dropped from the set below.
      if (dao.inTransaction())
      {
        dao.commit(false);
      }
    }
    this.daos.clear();
  }

  private static Class<?> extractEntity(String oqlCommand)
  {
    OQL oql = new OQL(oqlCommand);
    Class<?> clazz = util.reflection.ClassHelper.getClass(oql.getClassBaseName());
    return clazz;
  }

  private static Class<?> extractClass(String oqlCommand) throws DAOException
  {

    Class<?> clazz = null;

    // Each letter pair matches either case, e.g. "Delete Pais where ..." or "UPDATE br.x.Pais set
    // ...". The text must start with the keyword, followed by whitespace and a name of word
    // characters or dots; leading whitespace fails the match.
    if (oqlCommand.matches("(D|d)(E|e)(L|l)(E|e)(T|t)(E|e)\\s+(\\w|\\.)+(\\s+.*)?")
        || oqlCommand.matches("(U|u)(P|p)(D|d)(A|a)(T|t)(E|e)\\s+(\\w|\\.)+(\\s+.*)?"))
    {
      // The second whitespace-separated token is the class name: a dotted name such as "br.x.Pais"
      // resolves directly, while a plain name such as "Pais" is first passed to
      // EntityHelper.getNamedQuery.
      String className = oqlCommand.split("\\s+")[1];
      if (className.contains("."))
      {
        clazz = ClassHelper.getClass(className);
      }
      else
      {
        clazz = ClassHelper.getClass(EntityHelper.getNamedQuery(className));
      }
    }
    // Reached for statements that are not DELETE or UPDATE, or when ClassHelper returns null for
    // the name.
    if (clazz == null)
    {
      throw new DAOException("Não foi possível interpretar o comando <" + oqlCommand + ">");
    }
    return clazz;
  }

}
