package util.reflection;

import entities.dao.hibernate.HibernateUtil;

import org.hibernate.Hibernate;

/**
 * Operações sobre classes.
 */
public class ClassHelper {

    /**
     * Classe da entidade, também quando o objeto é um proxy do hibernate.
     */
    public static Class getClass(Object object) {
        return Hibernate.getClass(object);
    }

    /**
     * Classe pelo nome completo ou, para uma entidade mapeada, pelo nome simples (ex.: "Pais").
     *
     * @return a classe ou null se nenhuma corresponder
     */
    public static <T> Class<T> getClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            return (Class<T>) Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException ex) {
            // os nomes simples são registrados quando o hibernate carrega os mapeamentos
            HibernateUtil.init();
            return (Class<T>) EntityHelper.views.get(className);
        }
    }
}
