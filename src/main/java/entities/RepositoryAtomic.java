package entities;

import entities.dao.DAOException;
import entities.dao.DAOFactory;
import entities.dao.oql.OQL;

import java.util.List;

import util.reflection.ClassHelper;
import util.reflection.EntityHelper;

/**
 * Static operations that go straight to the DAO of the entity class. Unlike the instance methods
 * of Repository, nothing here is recorded for persistAll or clear.
 */
public class RepositoryAtomic
{
  protected RepositoryAtomic()
  {
  }

  /**
   * Cria uma nova instancia da entidade através do DAO correspondente.
   * 
   * @param entity
   * @return nova instancia de {@code entity}
   */
  public static <T> Object create(Class<T> entity)
  {
    return DAOFactory.getInstance().getDAO(entity).newInstance(entity);
  }

  /**
   * Persiste as entidades.
   */
  public static void save(Object... entity)
  {
    // The first argument picks the DAO, so all arguments should share its class, and the whole
    // array goes to that DAO. Calling with no arguments throws ArrayIndexOutOfBoundsException.
    Class<?> clazz = ClassHelper.getClass(entity[0]);
    DAOFactory.getInstance().getDAO(clazz).save(entity);
  }

  /**
   * Persiste as entidades, retornando a exceção ocorrida ou null em caso de sucesso.
   */
  public static Exception saveException(Object... entity)
  {
    // Returns the failure instead of throwing it, and null means success. Errors are not caught.
    Exception exception = null;
    try
    {
      save(entity);
    }
    catch (Exception ex)
    {
      exception = ex;
    }
    return exception;
  }

  /**
   * Carrega os dados do objeto.
   */
  public static void load(Object... entity)
  {
    // Same rule as save: entity[0] picks the DAO for the whole array.
    Class<?> clazz = ClassHelper.getClass(entity[0]);
    DAOFactory.getInstance().getDAO(clazz).load(entity);
  }

  /**
   * Remove as entidades.
   */
  public static void delete(Object... entity)
  {
    // Same rule as save: entity[0] picks the DAO for the whole array.
    Class<?> clazz = ClassHelper.getClass(entity[0]);
    DAOFactory.getInstance().getDAO(clazz).delete(entity);
  }

  /**
   * Executa qualquer comando OQL.
   * 
   * @param oqlCommand
   * @return uma lista de objetos correspondentes
   */
  public static <T> List<T> query(String oqlCommand)
  {
    Class<?> clazz = extractEntity(oqlCommand);
    return DAOFactory.getInstance().getDAO(clazz).query(oqlCommand);
  }

  /**
   * Executa qualquer comando OQL.
   * 
   * @param oqlCommand
   * @param parameters
   * @return uma lista de objetos correspondentes
   */
  public static <T> List<T> query(String oqlCommand, Object... parameters)
  {
    Class<?> clazz = extractEntity(oqlCommand);
    return DAOFactory.getInstance().getDAO(clazz).query(oqlCommand, parameters);
  }

  /**
   * Executa qualquer comando OQL.
   * 
   * @param oqlCommand
   * @param StartIndex
   * @param MaxObjects
   * @return uma lista de objetos correspondentes
   */
  public static <T> List<T> query(String oqlCommand, int StartIndex, int MaxObjects)
  {
    Class<?> clazz = extractEntity(oqlCommand);
    return DAOFactory.getInstance().getDAO(clazz).query(oqlCommand, StartIndex, MaxObjects);
  }

  /**
   * Executa qualquer comando OQL.
   * 
   * @param oqlCommand
   * @param StartIndex
   * @param MaxObjects
   * @param parameters
   * @return uma lista de objetos correspondentes
   */
  public static <T> List<T> query(String oqlCommand, int StartIndex, int MaxObjects,
      Object... parameters)
  {
    Class<?> clazz = extractEntity(oqlCommand);
    return DAOFactory.getInstance().getDAO(clazz).query(oqlCommand, StartIndex, MaxObjects, parameters);
  }

  /**
   * Executa qualquer comando OQL esperando como resultado um objeto.
   * 
   * @param oqlCommand
   * @param parameters
   * @return um objeto correspondente.
   */
  public static <T> T queryUnique(String oqlCommand, Object... parameters)
  {
    Class<?> clazz = extractEntity(oqlCommand);
    // The cast is unchecked, so a wrong T only fails at the caller's assignment.
    return (T) DAOFactory.getInstance().getDAO(clazz).queryUnique(oqlCommand, parameters);
  }

  /**
   * Retorna o total de registros de acordo a consulta passada por parametro
   * 
   * @param oqlCommand
   * @return total de registros
   */
  public static long queryCount(String oqlCommand)
  {
    Class<?> clazz = extractEntity(oqlCommand);
    return DAOFactory.getInstance().getDAO(clazz).queryCount(oqlCommand);
  }

  /**
   * Retorna o total de registros de acordo a consulta passada por parametro
   * 
   * @param oqlCommand
   * @param parameters
   * @return total de registros
   */
  public static long queryCount(String oqlCommand, Object... parameters)
  {
    Class<?> clazz = extractEntity(oqlCommand);
    return DAOFactory.getInstance().getDAO(clazz).queryCount(oqlCommand, parameters);
  }

  /**
   * Executa um comando OQL de atualização ou remoção de qualquer objeto em massa.
   * 
   * @param oqlCommand
   * @param parameters
   * @return a quantidade de linhas afetadas.
   * @throws DAOException se o comando não for DELETE ou UPDATE
   */
  public static int executeUpdate(String oqlCommand, Object... parameters)
  {
    Class<?> clazz = null;

    // This is the same parsing as Repository.extractClass, and the two must stay in step. "UPDATE
    // Pais set ..." has no dot, so "Pais" is resolved through EntityHelper.getNamedQuery.
    if (oqlCommand.matches("(D|d)(E|e)(L|l)(E|e)(T|t)(E|e)\\s+(\\w|\\.)+(\\s+.*)?")
        || oqlCommand.matches("(U|u)(P|p)(D|d)(A|a)(T|t)(E|e)\\s+(\\w|\\.)+(\\s+.*)?"))
    {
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
    if (clazz == null)
    {
      // The method declares no throws clause, so this DAOException propagates unchecked.
      throw new DAOException("Não foi possível interpretar o comando <" + oqlCommand + ">");
    }
    return DAOFactory.getInstance().getDAO(clazz).executeUpdate(oqlCommand, parameters);
  }

  /**
   * Same as Repository.extractEntity: the entity class comes from the base class name of the
   * parsed OQL.
   */
  private static Class<?> extractEntity(String oqlCommand)
  {
    OQL oql = new OQL(oqlCommand);
    Class<?> clazz = util.reflection.ClassHelper.getClass(oql.getClassBaseName());
    return clazz;
  }

}
