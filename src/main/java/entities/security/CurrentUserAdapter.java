package entities.security;

/**
 * Vista {@link CurrentUser} de um objeto de usuário qualquer.
 */
public class CurrentUserAdapter implements CurrentUser {

    private final Object user;

    public CurrentUserAdapter(Object user) {
        this.user = user;
    }
}
