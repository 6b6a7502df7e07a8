/*
 * Holds one shared Dozer mapper and creates objects by reflection. A static block configures the
 * mapper once, loading dozer-global-configuration.xml and adding a field hook for Hibernate lazy
 * values. newInstance builds an object of the class that ClassHelper.getClass gives for its
 * argument. createBean serves as the Dozer BeanFactory callback.
 */
package util.reflection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.dozer.BeanFactory;
import org.dozer.CustomFieldMapper;
import org.dozer.DozerBeanMapper;
import org.dozer.classmap.ClassMap;
import org.dozer.fieldmap.FieldMap;
import org.hibernate.Hibernate;

/**
 * Class to provide basic Reflection operations 
 */
public class ObjectHelper implements BeanFactory {

    /**
     * Created at class load and shared by all callers; the static block below finishes configuring
     * it before any use.
     */
    public static final DozerBeanMapper mapper = new DozerBeanMapper();

    static {
        List<String> files = new ArrayList<String>();
        files.add("dozer-global-configuration.xml");
        mapper.setMappingFiles(files);
        mapper.setCustomFieldMapper(new CustomFieldMapper() {

            // Returning false lets Dozer copy the value normally; returning true marks the field
            // as handled, so an uninitialized Hibernate proxy or collection is not copied.
            public boolean mapField(Object source, Object destination, Object sourceFieldValue, ClassMap classMap, FieldMap fieldMapping) {
                if (Hibernate.isInitialized(sourceFieldValue))
                    return false;

                // Don't want to populate lazy association
                destination = null;
                return true;
            }
        });
    }

    public static Object newInstance(Object object) {
        Object objReturn = null;
        Class clazz = ClassHelper.getClass(object);
        try {
            // Needs an accessible no-argument constructor; either failure is rethrown as
            // ReflectionException naming the class.
            objReturn = clazz.newInstance();
        }
        catch (InstantiationException iex) {
            throw new ReflectionException("Não foi possível criar a classe " + clazz.getCanonicalName(), iex);
        }
        catch (IllegalAccessException iaex) {
            throw new ReflectionException("Não foi possível criar a classe " + clazz.getCanonicalName(), iaex);
        }
        return objReturn;
    }

    public Object createBean(Object source, Class sourceClass, String targetBeanId) {

        Object instance = null;
        try{
            // The instance comes from the no-argument constructor of sourceClass; failures are
            // rethrown as RuntimeException.
            instance = sourceClass.newInstance();
        }catch(InstantiationException e){
            throw new RuntimeException(e);
        }catch(IllegalAccessException e){
            throw new RuntimeException(e);
        }

        try {
            // describe lists the readable properties, and each one except class is set to null, so
            // values filled in by the constructor start empty. An exception on one property skips
            // just that property, while one from describe returns the instance as built.
            Map<String,String> map = BeanUtils.describe(instance);

            for (String propertyName : map.keySet()) {
                try {
                    if(!propertyName.equals("class"))
                    {
                        PropertyUtils.setProperty(instance, propertyName, null);
                    }
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
        }

        return instance;
    }

}
