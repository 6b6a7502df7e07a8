/*
 * Exercises Context outside any web request. It starts cleared and then holds the user, skin,
 * theme and arbitrary values. Logout returns "go:Home" and clears the user and the stored values.
 */
package entities;

import entities.security.CurrentUser;

import org.junit.Test;

import static org.junit.Assert.*;

public class ContextTest {

    @Test
    public void outsideWebRequest() {
        Context.clear();
        assertNull(Context.getCurrentSkin());
        assertNull(Context.getCurrentTheme());
        Object user = "maria";
        Context.setCurrentUser(user);
        assertSame(user, Context.getCurrentUser());
        // Setting a plain object as user also stores a CurrentUser view of it under
        // CURRENT_USER_ADAPTER.
        assertTrue(Context.getValue(Context.CURRENT_USER_ADAPTER) instanceof CurrentUser);
        Context.setCurrentSkin("plain");
        Context.setCurrentTheme("azul");
        Context.setValue("chave", 1);
        assertEquals("plain", Context.getCurrentSkin());
        assertEquals("azul", Context.getCurrentTheme());
        assertEquals(1, Context.getValue("chave"));
        assertEquals("go:Home", Context.logout());
        assertNull(Context.getCurrentUser());
        assertNull(Context.getValue("chave"));
    }
}
