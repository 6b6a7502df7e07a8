/*
 * Adds and reads JSF messages for the current request through one shared, lazily created instance.
 * Each add method goes through addMessage, which has createMessage resolve the text through I18N
 * when a key is given and split it into one message per line, then queues the messages on the
 * current FacesContext. Messages without a component id carry their text as summary, and those
 * with an id carry it only as detail. getGlobalMessages relies on this by returning only messages
 * that have a summary, deduplicated by summary text.
 */
package util.jsf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import util.convert.I18N;
import util.reflection.ExceptionHelper;

public class MessageHelper implements IMessage,Serializable {

    /**
     * Holds no request state; every call reads the current FacesContext.
     */
    private static MessageHelper instance;

    private MessageHelper() {
    }

    public static MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }
    //===================Getters Messages===================
    public Collection<FacesMessage> getAllMessages() {
        List<FacesMessage> list = new ArrayList<FacesMessage>();
        FacesContext context = FacesContext.getCurrentInstance();
        Iterator<FacesMessage> messages = context.getMessages();
        while (messages.hasNext()) {
            FacesMessage msg = messages.next();
            // getDetail falls back to the summary when no detail is set, so each copy carries the
            // message text as both summary and detail.
            FacesMessage fm = new FacesMessage(msg.getSeverity(), msg.getDetail(), msg.getDetail()) {
                @Override
                public String toString() {
                    // Renders as the severity text up to its first space, lowercased; for example
                    // a severity text of "ERROR 2" gives "error".
                    return this.getSeverity().toString().toLowerCase().split(" ")[0];
                }
            };
            list.add(fm);
        }
        return list;
    }

    public Collection<FacesMessage> getGlobalMessages() {
        Set<FacesMessage> list = new HashSet<FacesMessage>();
        FacesContext context = FacesContext.getCurrentInstance();
        Iterator<FacesMessage> messages = context.getMessages();
        while (messages.hasNext()) {
            FacesMessage msg = messages.next();
            // Only messages with a summary count as global; createMessage sets a summary only when
            // no component id is given.
            if (msg.getSummary() != null) {
                FacesMessage fm = new FacesMessage(msg.getSeverity(), msg.getSummary(), msg.getDetail()) {
                    @Override
                    public String toString() {
                        return this.getSeverity().toString().toLowerCase().split(" ")[0];
                    }

                    @Override
                    public boolean equals(Object obj) {
                        if (obj == null) {
                            return false;
                        }
                        if (getClass() != obj.getClass()) {
                            return false;
                        }
                        final FacesMessage other = (FacesMessage) obj;
                        if ((this.getSummary() == null) ? (other.getSummary() != null) : !this.getSummary().equals(other.getSummary())) {
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public int hashCode() {
                        int hash = 7;
                        hash = 29 * hash + (this.getSummary() != null ? this.getSummary().hashCode() : 0);
                        return hash;
                    }
                };
                list.add(fm);
            }
        }
        return list;
    }

    //==================Setters Messages====================
    public void addErrorMessage(String componetId, String key, String defaultMessage, Object... args) {
        addMessage(FacesMessage.SEVERITY_ERROR, componetId, key, defaultMessage, args);
    }

    public void addInfoMessage(String componetId, String key, String defaultMessage, Object... args) {
        addMessage(FacesMessage.SEVERITY_INFO, componetId, key, defaultMessage, args);
    }

    public void addWarnMessage(String componetId, String key, String defaultMessage, Object... args) {
        addMessage(FacesMessage.SEVERITY_WARN, componetId, key, defaultMessage, args);
    }

    public void addFatalMessage(String componetId, String key, String defaultMessage, Object... args) {
        addMessage(FacesMessage.SEVERITY_FATAL, componetId, key, defaultMessage, args);
    }

    public void addExceptionMessage(Exception ex, Object... args) {
        // A null component id makes the messages global.
        addExceptionMessage(null, ex, args);
    }

    public void addExceptionMessage(String componetId, Exception ex, Object... args) {
        for (String message : ExceptionHelper.extractMessage(ex)) {
            // The empty key skips the I18N lookup, so each extracted text is used as is and args
            // have no effect.
            addErrorMessage(componetId, "", message, args);
        }
    }

    protected void addMessage(FacesMessage.Severity severity, String componetId, String key, String defaultMessage, Object... args) {
        FacesContext context = FacesContext.getCurrentInstance();
        FacesMessage[] messages = createMessage(severity, componetId, key, defaultMessage, args);
        for (FacesMessage message : messages) {
            // Every line is queued under the same component id; a null id queues it as a global
            // message.
            context.addMessage(componetId, message);
        }
    }

    protected FacesMessage[] createMessage(FacesMessage.Severity severity, String componetId, String key, String defaultMessage, Object... args) {
        List<FacesMessage> messages = new LinkedList<FacesMessage>();
        String fullMessage = defaultMessage;
        // A non-empty key is looked up through I18N, with the default text and args; otherwise the
        // default text is used as given.
        if ((key != null) && (!key.equals(""))) {
            fullMessage = I18N.getMessage(key, defaultMessage, args);
        }
        // Each line becomes its own message, so "Name missing\nAge missing" yields two messages of
        // the same severity.
        String[] splitMessages = fullMessage.split("\n");
        for (String message : splitMessages) {
            FacesMessage facesMessage = new FacesMessage();
            facesMessage.setSeverity(severity);
            if (componetId == null) {
                facesMessage.setSummary(message);
            } else {
                facesMessage.setDetail(message);
            }
            messages.add(facesMessage);
        }
        return  messages.toArray(new FacesMessage[0]);
    }
}
