/*
 * Requests /page.jsf and checks that its JSP tags render a country select and a login form posting
 * j_username and j_password to /j_security_check.
 */
package entities.gui.jsf.components;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import util.jsf.JsfServer;

public class TagsTest {

    @Test
    public void tagsCreateTheirComponentsInAJspPage() throws Exception {
        // Whitespace before each tag is removed so the comparison doesn't depend on the page's
        // line breaks.
        String html = JsfServer.get("/page.jsf").body().replaceAll("\\s+<", "<");
        assertTrue(html, html.contains("<select id=\"f:pais\" name=\"f:pais\" size=\"1\">"
                + "<option value=\"BRA\">Brasil</option><option value=\"CHL\">Chile</option></select>"));
        assertTrue(html, html.contains("<form method=\"post\" action=\"/j_security_check\"><table>"
                + "<tr><td>Usuario</td><td><input type=\"text\" name=\"j_username\" /></td></tr>"
                + "<tr><td>Senha</td><td><input type=\"password\" name=\"j_password\" /></td></tr>"
                + "<tr><td><input type=\"submit\" value=\"Entrar\" /></td><td><input type=\"reset\" value=\"Limpar\" /></td></tr>"
                + "</table></form>"));
    }
}
