package entities.gui.jsf;

import java.io.Serializable;

import util.jsf.JSFContextHelper;
import util.jsf.MessageHelper;

/**
 * Base dos controladores da tela: o backbean, a linha corrente da tabela, imagens e mensagens.
 */
public class ActionController implements Serializable {

    public AutoEntityBackBean getBackbean() {
        return (AutoEntityBackBean) JSFContextHelper.getManagedBean("autoEntityBackBean");
    }

    /**
     * Linha corrente da tabela da tela (a da ação em curso).
     */
    public Object getRow() {
        return getBackbean().getAutoDataTable().getRowData();
    }

    /**
     * Imagem 16x16 do skin; a desabilitada tem o sufixo "_disabled".
     */
    public String getImageURL(String name, boolean enabled) {
        return "resource:///util/images/skin/" + name + (enabled ? "" : "_disabled") + "_16x16.png";
    }

    public void addInfoMessage(String key, String defaultMessage, Object... args) {
        MessageHelper.getInstance().addInfoMessage(null, key, defaultMessage, args);
    }

    public void addWarnMessage(String key, String defaultMessage, Object... args) {
        MessageHelper.getInstance().addWarnMessage(null, key, defaultMessage, args);
    }

    public void addWarnMessage(String componentId, String key, String defaultMessage) {
        MessageHelper.getInstance().addWarnMessage(componentId, key, defaultMessage);
    }

    public void addExceptionMessage(Exception ex) {
        MessageHelper.getInstance().addExceptionMessage(ex);
    }
}
