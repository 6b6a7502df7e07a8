/*
 * Reads and writes bean properties through Commons BeanUtils and finds the first generic type
 * argument of a declared field. getProperty and setProperty reject a null bean or name with
 * NullPointerException. Any other failure in the three methods is wrapped in ReflectionException
 * naming the property.
 */
package util.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

import util.convert.StringUtil;

/**
 * Class to provide Reflection operations on Bean Property  
 */
public class PropertyHelper {

    public static Object getProperty(Object bean, String propertyName)
    {
        if ( bean == null )
            throw new NullPointerException( "Bean is null" );

        if ( propertyName == null )
            throw new NullPointerException( "Property Name is null" );

        try
        {
            // PropertyUtils accepts nested and indexed names, so a dotted path reads through the
            // intermediate beans.
            return PropertyUtils.getProperty(bean, propertyName);
        }
        catch ( Exception ex )
        {
            throw new ReflectionException("Não foi possível acessar a propriedade "+ propertyName,  ex);
        }
    }

    public static void setProperty(Object bean, String propertyName, Object value)
    {
        if ( bean == null )
            throw new NullPointerException( "Bean is null" );

        if ( propertyName == null )
            throw new NullPointerException( "Property Name is null" );
        Object newValue = null;

        try
        {
            // If the property is unknown, the type is null and isInstance throws, which is wrapped
            // like any other failure.
            Class clazz = PropertyUtils.getPropertyType(bean, propertyName);
            // Example: an Integer 5 given for a Long property fails isInstance, so the string "5"
            // is converted to Long 5. A primitive type such as int never matches isInstance, so
            // its values also go through conversion, and null is set as is.
            if (value != null && !clazz.isInstance(value))
            {
                // Somente converte usando o ConvertUtils se o valor não for do tipo de destino!
                newValue = ConvertUtils.convert(value.toString(), clazz);
            }
            else
            {
                newValue = value;
            }
            PropertyUtils.setProperty(bean, propertyName, newValue);
        }
        catch ( Exception ex )
        {
            throw new ReflectionException("Não foi possível acessar a propriedade "+ propertyName,  ex);
        }
    }

    public static Type getPropertyGenericType(Class bean, String propertyName)
    {
       Type returnType = null;

        try
        {
        	// getDeclaredField sees only fields declared on this class, not inherited ones.
        	Field field = bean.getDeclaredField(StringUtil.lowerCaseFirstLetter(propertyName));

        	// First type argument of the field's parameterized type
        	ParameterizedType type = (ParameterizedType) field.getGenericType();
            Type[] types = type.getActualTypeArguments();

            // A field declared as List<String> yields String.class, while a field that is not
            // parameterized fails the cast and ends in ReflectionException.
            returnType = types[0];
        }
        catch ( Exception ex )
        {
            throw new ReflectionException("Não foi possível retornar o tipo da propriedade " + propertyName, ex);
        }
        return returnType;
    }
}
