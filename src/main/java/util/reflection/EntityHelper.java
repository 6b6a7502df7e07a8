package util.reflection;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.apache.commons.io.FileUtils;

/**
 * Operações de reflexão sobre as entidades mapeadas.
 */
public class EntityHelper {

    /**
     * Nome da query nomeada -> comando OQL, registrados por extractNamedQueries.
     */
    private static final Map<String, String> namedQueries = new HashMap<String, String>();
    /**
     * Nome da view (nome simples da classe) -> classe, registrados por extractViews.
     */
    public static final Map<String, Class> views = new HashMap<String, Class>();

    /**
     * Nome da propriedade anotada com @Id ou @EmbeddedId.
     */
    private static String getIdName(Class clazz) {
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(EmbeddedId.class)) {
                    return field.getName();
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Id.class) || method.isAnnotationPresent(EmbeddedId.class)) {
                    return util.convert.StringUtil.lowerCaseFirstLetter(method.getName().replaceFirst("^(get|is)", ""));
                }
            }
        }
        throw new ReflectionException("Entidade sem @Id: " + clazz.getName(), null);
    }

    public static Object getValueId(Object entity) {
        return PropertyHelper.getProperty(entity, getIdName(ClassHelper.getClass(entity)));
    }

    /**
     * Atribui o id convertendo o valor para o tipo do id (ex.: 1 para Long).
     */
    public static void setValueId(Object entity, Object value) {
        PropertyHelper.setProperty(entity, getIdName(ClassHelper.getClass(entity)), value);
    }

    /**
     * Comando de uma query nomeada registrada ou, para o nome de uma entidade mapeada, o nome da
     * sua classe.
     *
     * @return o comando ou null
     */
    public static String getNamedQuery(String name) {
        String query = namedQueries.get(name);
        if (query == null && views.containsKey(name)) {
            query = views.get(name).getName();
        }
        return query;
    }

    /**
     * Comando da query nomeada declarada na classe, ou null.
     */
    public static String getNamedQuery(Class clazz, String name) {
        for (NamedQuery namedQuery : getNamedQueries(clazz)) {
            if (namedQuery.name().equals(name)) {
                return namedQuery.query();
            }
        }
        return null;
    }

    private static List<NamedQuery> getNamedQueries(Class<?> clazz) {
        List<NamedQuery> list = new ArrayList<NamedQuery>();
        if (clazz.isAnnotationPresent(NamedQuery.class)) {
            list.add(clazz.getAnnotation(NamedQuery.class));
        }
        if (clazz.isAnnotationPresent(NamedQueries.class)) {
            for (NamedQuery namedQuery : clazz.getAnnotation(NamedQueries.class).value()) {
                list.add(namedQuery);
            }
        }
        return list;
    }

    /**
     * Registra as queries nomeadas da classe.
     *
     * @return os nomes das queries
     */
    public static String[] extractNamedQueries(Class clazz) {
        List<String> names = new ArrayList<String>();
        for (NamedQuery namedQuery : getNamedQueries(clazz)) {
            namedQueries.put(namedQuery.name(), namedQuery.query());
            names.add(namedQuery.name());
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Registra a view da classe: seu nome simples.
     */
    public static void extractViews(Class clazz) {
        views.put(clazz.getSimpleName(), clazz);
    }

    /**
     * Classes anotadas com @Entity encontradas em getPath().
     */
    public static List<Class> getEntities() throws ClassNotFoundException {
        File root = getPath();
        List<Class> entities = new ArrayList<Class>();
        Collection<File> files = FileUtils.listFiles(root, new String[]{"class"}, true);
        for (File file : files) {
            String name = file.getPath().substring(root.getPath().length() + 1).replace(".class", "").replace(File.separatorChar, '.');
            Class clazz = Class.forName(name, false, Thread.currentThread().getContextClassLoader());
            if (clazz.isAnnotationPresent(Entity.class)) {
                entities.add(clazz);
            }
        }
        return entities;
    }

    /**
     * Pasta de classes que contém o hibernate.cfg.xml.
     */
    public static File getPath() {
        try {
            return new File(Thread.currentThread().getContextClassLoader().getResource("hibernate.cfg.xml").toURI()).getParentFile();
        } catch (Exception ex) {
            throw new ReflectionException("hibernate.cfg.xml não encontrado", ex);
        }
    }
}
