/*
 * Builds one Hibernate SessionFactory per configuration file found at class load, and maps names
 * to those factories so DAOs can get a session by class, class name or named query.
 * getHibernatesFiles lists the files, addConfigFile builds each factory and fills classMetadatas,
 * and getSession reads that map. close shuts every factory and empties both maps.
 */
package entities.dao.hibernate;

import entities.EntityException;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

import util.reflection.ClassHelper;
import util.reflection.EntityHelper;

/**
 * Inicia o hibernate de acordo com os arquivos de configuração encontrados e,
 * quando necessário, com as classes de entidade anotadas.
 *
 */
public final class HibernateUtil {

    private final static Logger log = Logger.getLogger(HibernateUtil.class.getName());
    /**
     * Keyed by configuration file name and read only by close, so each factory is closed once even
     * when many names point at it.
     */
    private final static Map<String, SessionFactory> sessionFactorys;
    /**
     * Metadata (nomes de classes) mapeados para uma sessionFactory
     */
    private final static Map<String, SessionFactory> classMetadatas;

    static {
        // Both maps must exist before loadConfigFiles, which writes into them. An error thrown
        // here makes later uses of the class fail with NoClassDefFoundError.
        sessionFactorys = new LinkedHashMap();
        classMetadatas = new LinkedHashMap();
        loadConfigFiles();
    }

    /**
     * The body is empty. Calling it only forces the class to load, which runs the static block.
     */
    public static void init() {
    }

    private HibernateUtil() {
    }

    public static Session getSession(Class entity) {
        return getSession(entity.getName());
    }

    /**
     * The key is a full class name, a simple class name or a named-query name, as addConfigFile
     * registered it. An unknown key throws EntityException.
     */
    public static Session getSession(String metadata) {
        SessionFactory sessionFactory = classMetadatas.get(metadata);
        if (sessionFactory == null) {
            throw new EntityException("<" + metadata + "> não mapeado!");
        }
        return sessionFactory.getCurrentSession();
    }

    private static void loadConfigFiles() {
        for (String mapFileName : getHibernatesFiles()) {
            addConfigFile(mapFileName, mapFileName);
        }
    }

    private static void addConfigFile(String fileName, String key) {
        SessionFactory sessionFactory = new AnnotationConfiguration().configure(fileName).buildSessionFactory();
        Object[] classes = sessionFactory.getAllClassMetadata().keySet().toArray();

        // sem classes mapeadas no arquivo: recria a fábrica com as entidades anotadas
        if (classes.length == 0) {
            sessionFactory.close();
            AnnotationConfiguration configuration = new AnnotationConfiguration();
            try {
                for (Class clazz : EntityHelper.getEntities()) {
                    log.log(Level.INFO, "Adicionando entidade : {0}", clazz);
                    configuration.addAnnotatedClass(clazz);
                }
            } catch (Throwable ex) {
                // This is raised during static initialization, so a failure while listing or
                // adding entities aborts loading of the class.
                throw new ExceptionInInitializerError(ex);
            }
            sessionFactory = configuration.configure(fileName).buildSessionFactory();
            classes = sessionFactory.getAllClassMetadata().keySet().toArray();
        }

        sessionFactorys.put(key, sessionFactory);

        /*
         obtem os nomes de classes mapeadas.
         */
        for (Object object : classes) {
            String className = object.toString();
            if (!className.startsWith("org.hibernate.envers")) {
                try {
                    Class clazz = ClassHelper.getClass(className);
                    String[] namedQueries = EntityHelper.extractNamedQueries(clazz);
                    for (String namedQuery : namedQueries) {
                        classMetadatas.put(namedQuery, sessionFactory);
                    }
                    EntityHelper.extractViews(clazz);
                    classMetadatas.put(className, sessionFactory);
                    // For example, a.b.Cliente is also stored as Cliente. When two mapped classes
                    // share a simple name, the factory put last replaces the earlier one.
                    if (className.contains(".")) {
                        String[] split = className.split("\\.");
                        classMetadatas.put(split[split.length - 1], sessionFactory);
                    }
                } catch (Exception exp) {
                    // A class that fails here is only logged, with its cause. It stays unreachable
                    // through getSession.
                    log.log(Level.WARNING, className + " não mappeada", exp);
                }
            }

        }
        log.log(Level.INFO, "Arquivo de mapeamento : {0} adicionado.", key);
    }

    /**
     * The static block never runs again, so afterwards getSession throws EntityException for every
     * name.
     */
    public static void close() {
        for (SessionFactory factory : sessionFactorys.values()) {
            factory.close();
        }
        sessionFactorys.clear();
        classMetadatas.clear();
    }

    /**
     * Obtem todas às configurações do hibernate encontradas nos pacotes de
     * entidade
     *
     * @return Lista com o caminho dos arquivos hibernate.cfg.xml
     */
    private static Set<String> getHibernatesFiles() {
        File root = EntityHelper.getPath();
        Set<String> hFiles = new LinkedHashSet();
        // The default file always comes first. The LinkedHashSet keeps that order and drops a
        // repeated name.
        hFiles.add("hibernate.cfg.xml");
        String[] extensions = {"hibernate.cfg.xml"};
        boolean recursive = false;
        Collection files = FileUtils.listFiles(root, extensions, recursive);
        for (Iterator iterator = files.iterator(); iterator.hasNext();) {
            final File file = (File) iterator.next();
            // Makes the path relative by removing root and the separator after it. For example,
            // root /app/classes and /app/classes/x.hibernate.cfg.xml give x.hibernate.cfg.xml.
            final String filename = file.toString().replace(root.toString(), "").substring(1);
            hFiles.add(filename);
        }
        return hFiles;
    }
}
