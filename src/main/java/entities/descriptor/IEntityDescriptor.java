package entities.descriptor;

/**
 * Descritor de uma classe de entidade.
 */
public interface IEntityDescriptor extends IDescriptor
{
  /**
   * Nome da entidade no plural, usado como título de listas e relatórios.
   */
  String getPluralDisplayName();
}
