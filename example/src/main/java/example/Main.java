package example;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * Serve a pasta web dada (args[0]) em http://localhost:8080/main.jsf.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File(System.getProperty("java.io.tmpdir"), "entities-example").getPath());
        tomcat.setPort(8080);
        tomcat.getConnector().setProperty("address", "localhost");
        Context context = tomcat.addWebapp("", new File(args[0]).getAbsolutePath());
        // as classes da aplicação e da biblioteca vêm do classpath deste programa
        context.setParentClassLoader(Main.class.getClassLoader());
        tomcat.start();
        tomcat.getServer().await();
    }
}
