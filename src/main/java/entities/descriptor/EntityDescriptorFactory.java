package entities.descriptor;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;

import org.apache.commons.lang3.ClassUtils;

import util.convert.StringUtil;
import util.reflection.ReflectionException;

/**
 * Cria os descritores de uma classe a partir das suas propriedades de bean.
 */
public class EntityDescriptorFactory
{

  /**
   * O plural acrescenta "es" a um nome terminado em s, r ou z ("Pais" dá "Paises") e "s" aos
   * demais.
   */
  public static IEntityDescriptor createEntityDescriptor(Class<?> entity)
  {
    String name = entity.getSimpleName();
    String plural = name.matches(".*[srzSRZ]") ? name + "es" : name + "s";
    return () -> plural;
  }

  /**
   * Um descritor por propriedade de bean, na ordem do Introspector (alfabética), sem a propriedade
   * "class".
   */
  public static List<IDescriptor> createPropertyDescriptors(Class<?> entity)
  {
    BeanInfo info;
    try
    {
      info = Introspector.getBeanInfo(entity, Object.class);
    }
    catch (Exception ex)
    {
      throw new ReflectionException("Não foi possível ler as propriedades de " + entity.getName(), ex);
    }
    List<IDescriptor> descriptors = new ArrayList<>();
    for (PropertyDescriptor pd : info.getPropertyDescriptors())
    {
      descriptors.add(new PropertyDescriptorImpl(pd));
    }
    return descriptors;
  }

  private static class PropertyDescriptorImpl implements IPropertyDescriptor
  {
    private PropertyDescriptor pd;

    PropertyDescriptorImpl(PropertyDescriptor pd)
    {
      this.pd = pd;
    }

    public String getName()
    {
      return pd.getName();
    }

    public String getDisplayName()
    {
      return StringUtil.upperCaseFirstLetter(pd.getName());
    }

    public boolean isHidden()
    {
      return pd.getReadMethod() == null;
    }

    public PropertyType getPropertyType()
    {
      return pd.getPropertyType().isAnnotationPresent(Entity.class) ? PropertyType.ENTITY : PropertyType.SIMPLE;
    }

    public Class<?> getPropertyClass()
    {
      return ClassUtils.primitiveToWrapper(pd.getPropertyType());
    }

    public Integer getDisplayWidth()
    {
      return 30;
    }

    public String getDisplayFormat()
    {
      return Date.class.isAssignableFrom(pd.getPropertyType()) ? "dd/MM/yyyy" : null;
    }
  }
}
