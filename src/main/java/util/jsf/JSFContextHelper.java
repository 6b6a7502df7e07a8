package util.jsf;

import javax.faces.context.FacesContext;

/**
 * Acesso ao contexto JSF corrente.
 */
public class JSFContextHelper {

    /**
     * Valor de um context-param do web.xml ou defaultValue se não definido.
     */
    public static String getContextParamDefault(String name, String defaultValue) {
        String value = FacesContext.getCurrentInstance().getExternalContext().getInitParameter(name);
        return value == null ? defaultValue : value;
    }

    /**
     * Managed bean pelo nome, criado se ainda não existir.
     */
    public static Object getManagedBean(String name) {
        FacesContext context = FacesContext.getCurrentInstance();
        return context.getApplication().getELResolver().getValue(context.getELContext(), null, name);
    }
}
