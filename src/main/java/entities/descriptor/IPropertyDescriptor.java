package entities.descriptor;

/**
 * Descritor de uma propriedade de bean de uma entidade.
 */
public interface IPropertyDescriptor extends IDescriptor
{
  String getName();

  String getDisplayName();

  /**
   * Propriedade que não se mostra (sem método de leitura).
   */
  boolean isHidden();

  PropertyType getPropertyType();

  /**
   * Classe do valor; um tipo primitivo vem como a sua classe wrapper.
   */
  Class<?> getPropertyClass();

  Integer getDisplayWidth();

  /**
   * Padrão de formatação do valor, ou null quando não há.
   */
  String getDisplayFormat();
}
