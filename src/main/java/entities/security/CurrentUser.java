package entities.security;

/**
 * Usuário corrente registrado no {@link entities.Context}.
 */
public interface CurrentUser {
}
