package entities;

import java.util.List;

/**
 * Unit-of-work contract. Reads and writes run inside transactions that stay pending until
 * persistAll confirms them or clear discards them, so each unit of work should end with one of the
 * two.
 */
public interface IRepository
{
  /**
   * Persiste o objeto.
   * 
   * @param entity Qualquer objeto do sistema
   */
  public abstract void add(Object entity);

  /**
   * Remove o objeto do banco de dados.
   * 
   * @param entity Qualquer objeto do sistema
   */
  public abstract void remove(Object entity);

  /**
   * Retorna a instancia do objeto conforme a assinatura de chave primária.
   * 
   * @param domain
   * @return o objeto correspondente
   */
  public abstract <T> T get(T domain);

  /**
   * Looks up an instance of domain by its primary key id, without the populated example object
   * that get(T) needs.
   */
  public abstract <T> T get(Class<T> domain, Object id);

  /**
   * Retorna os objetos conforme o comando OQL.
   * 
   * @param oqlCommand
   * @return os objetos correspondentes
   */
  public abstract <T> List<T> get(String oqlCommand);

  /**
   * Retorna os objetos conforme o comando OQL.
   * 
   * @param oqlCommand
   * @return os objetos correspondentes
   */
  public abstract <T> List<T> get(String oqlCommand, Object... parameters);

  /**
   * Executa qualquer comando OQL.
   * 
   * @param oqlCommand
   * @param StartIndex
   * @param MaxObjects
   * @return uma lista de objetos correspondentes
   */
  public abstract <T> List<T> get(String oqlCommand, int StartIndex, int MaxObjects);

  /**
   * Retorna os objetos conforme o comando OQL.
   * 
   * @param oqlCommand
   * @param parameters
   * @param StartIndex
   * @param MaxObjects
   * @return os objetos correspondentes
   */
  public abstract <T> List<T> get(String oqlCommand, int StartIndex, int MaxObjects,
      Object... parameters);

  /**
   * Retorna o número de linhas encontradas em oqlCommand
   * 
   * @param oqlCommand Expressão OQL
   * @return valor numérico da quantidade encontradas
   */
  public abstract long size(String oqlCommand);

  /**
   * Confirma as transações pendentes de todos os objetos utilizados.
   */
  public abstract void persistAll();

  /**
   * Retorna o número de linhas encontradas em oqlCommand utilizando os (parameters, ...)
   * 
   * @param oqlCommand Expressão OQL
   * @param parameters Parâmetros da expressão OQL
   * @return valor numérico da quantidade encontradas
   */
  public abstract long size(String oqlCommand, Object... parameters);

  /**
   * Executa um comando OQL de atualização ou remoção de qualquer objeto.
   * 
   * @param oqlCommand
   */
  public abstract int set(String oqlCommand, Object... parameters);

  /**
   * Desfaz e limpa todas as transações correntes. Recomenda-se que ao iniciar uma nova
   * transação, efetue a limpa de transações anteriores.
   */
  public abstract void clear();

}
