package entities.descriptor;

/**
 * Tipo de uma propriedade: um valor simples ou outra entidade (classe anotada com @Entity).
 */
public enum PropertyType
{
  SIMPLE, ENTITY
}
