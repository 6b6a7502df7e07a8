/*
 * Contract for adding severity-tagged messages, optionally bound to a component id and resolved
 * from a message key with a default text, and for reading back either all messages or only the
 * global ones.
 */
package util.jsf;

import java.util.Collection;

public interface IMessage<T> {
    public void addExceptionMessage(Exception ex, Object... args);
    public void addExceptionMessage(String componetId, Exception ex, Object... args);
    public void addErrorMessage(String componetId, String key, String defaultMessage, Object... args);
    public void addFatalMessage(String componetId, String key, String defaultMessage, Object... args);
    public void addInfoMessage(String componetId, String key, String defaultMessage, Object... args);
    public void addWarnMessage(String componetId, String key, String defaultMessage, Object... args);
    public Collection<T> getAllMessages();
    public Collection<T> getGlobalMessages();
}
