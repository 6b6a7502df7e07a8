package util.jsf;

import java.io.File;
import java.io.StringWriter;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import org.apache.catalina.startup.Tomcat;

/**
 * Host JSF 1.2 dos testes: Tomcat 9 embutido em localhost servindo a raiz web
 * src/test/resources/jsf (FacesServlet do Mojarra em *.jsf, faces-config da biblioteca aplicado).
 * Registrado como phase-listener no faces-config da raiz web, executa a tarefa dada a run() na
 * thread da requisicao, com o FacesContext real, logo depois de restaurada a view, e encerra a
 * resposta; uma falha da tarefa volta ao teste.
 */
public class JsfServer implements PhaseListener {

    public interface Task {
        void run(FacesContext context) throws Exception;
    }

    /** Sem o registro de inicio do Tomcat e do Mojarra */
    private static final Logger[] QUIET = { Logger.getLogger("org.apache"), Logger.getLogger("javax.enterprise") };

    private static String url;
    private static HttpClient client;
    private static Task task;
    private static Throwable failure;

    private static synchronized String url() throws Exception {
        if (url == null) {
            for (Logger logger : QUIET) {
                logger.setLevel(Level.WARNING);
            }
            Tomcat tomcat = new Tomcat();
            // pasta de trabalho (JSP compiladas) ao lado de test-classes, na pasta do build
            File webRoot = new File(JsfServer.class.getResource("/jsf").toURI());
            tomcat.setBaseDir(new File(webRoot.getParentFile().getParentFile(), "tomcat").getPath());
            tomcat.setPort(0);
            tomcat.getConnector();
            tomcat.addWebapp("", webRoot.getPath());
            tomcat.start();
            url = "http://localhost:" + tomcat.getConnector().getLocalPort();
            client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        }
        return url;
    }

    /** Requisicao GET a um caminho da raiz web (ex.: "/page.jsf"). */
    public static HttpResponse<String> get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url() + path)), null);
    }

    /** Executa a tarefa numa requisicao GET a /task.jsf com a query dada (parametros). */
    public static HttpResponse<String> run(String query, Task task) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url() + "/task.jsf?" + query)), task);
    }

    /** Envia um POST (ex.: postback de formulario) ao caminho, com a tarefa se nao for nula. */
    public static HttpResponse<String> post(String path, String contentType, String body, Task task) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url() + path)).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body)), task);
    }

    private static synchronized HttpResponse<String> send(HttpRequest.Builder request, Task task) throws Exception {
        JsfServer.task = task;
        failure = null;
        try {
            HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
            if (failure instanceof Exception) {
                throw (Exception) failure;
            } else if (failure != null) {
                throw (Error) failure;
            }
            return response;
        } finally {
            JsfServer.task = null;
        }
    }

    /** Dentro de uma tarefa: o HTML do componente e de seus filhos, desenhados pelos renderers. */
    public static String render(UIComponent component) throws Exception {
        FacesContext context = FacesContext.getCurrentInstance();
        StringWriter html = new StringWriter();
        context.setResponseWriter(context.getRenderKit().createResponseWriter(html, "text/html", "UTF-8"));
        component.encodeAll(context);
        return html.toString();
    }

    public PhaseId getPhaseId() {
        return PhaseId.RESTORE_VIEW;
    }

    public void beforePhase(PhaseEvent event) {
    }

    public void afterPhase(PhaseEvent event) {
        if (task != null) {
            try {
                task.run(event.getFacesContext());
            } catch (Throwable ex) {
                failure = ex;
            }
            event.getFacesContext().responseComplete();
        }
    }
}
