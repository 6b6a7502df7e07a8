package entities.descriptor;

/**
 * Descritor de uma entidade ou de uma de suas propriedades.
 */
public interface IDescriptor
{
}
