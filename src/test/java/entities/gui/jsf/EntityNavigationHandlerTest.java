package entities.gui.jsf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import util.jsf.JsfServer;

public class EntityNavigationHandlerTest {

    /** Location da resposta depois de navegar pelo handler da aplicacao, ou null sem redirecionamento */
    private static String navigate(String outcome) throws Exception {
        return JsfServer.run("", context -> context.getApplication().getNavigationHandler()
                .handleNavigation(context, null, outcome)).headers().firstValue("Location").orElse(null);
    }

    @Test
    public void redirectsPrefixedOutcomesAndDelegatesTheRest() throws Exception {
        assertEquals("/main.jsf?view=Pais", navigate("go:Pais"));
        assertEquals("/main.jsf", navigate("go:home"));
        // /pagina + .jsp (DEFAULT_SUFFIX ausente), que o FacesServlet (*.jsf) atende
        assertEquals("/pagina.jsf", navigate("redirect:pagina"));
        assertEquals("/pagina?id=1", navigate("redirect:pagina?id=1"));
        assertEquals("https://example.com/a", navigate("https://example.com/a"));
        // regras padrao do faces-config da aplicacao
        assertEquals("/page.jsf", navigate("regra"));
        assertEquals(null, navigate("outra"));
        assertEquals(null, navigate(null));
    }
}
