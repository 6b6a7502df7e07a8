package util.convert;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

/**
 * Mensagens e localizacao da aplicacao: o message-bundle do faces-config e o idioma da view.
 */
public class I18N {

    /**
     * Mensagem da chave no message-bundle da aplicacao, ou defaultMessage quando nao houver
     * requisicao JSF, bundle ou chave; formatada com args ({0}, {1}, ...), se houver.
     */
    public static String getMessage(String key, String defaultMessage, Object... args) {
        String message = defaultMessage;
        FacesContext context = FacesContext.getCurrentInstance();
        if ((context != null) && (context.getApplication().getMessageBundle() != null)) {
            try {
                message = ResourceBundle.getBundle(context.getApplication().getMessageBundle(), getLocale(),
                        Thread.currentThread().getContextClassLoader()).getString(key);
            } catch (MissingResourceException ex) {
                message = defaultMessage;
            }
        }
        return (args == null || args.length == 0) ? message : MessageFormat.format(message, args);
    }

    /**
     * Idioma da view numa requisicao JSF, senao o padrao da JVM.
     */
    public static Locale getLocale() {
        FacesContext context = FacesContext.getCurrentInstance();
        if ((context != null) && (context.getViewRoot() != null)) {
            return context.getViewRoot().getLocale();
        }
        return Locale.getDefault();
    }
}
