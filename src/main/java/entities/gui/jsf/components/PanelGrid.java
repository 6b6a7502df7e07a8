package entities.gui.jsf.components;

import javax.faces.component.html.HtmlPanelGrid;

/**
 * Componente grade do painel, extensao do HtmlPanelGrid cujo renderizador
 * eh identificado pela sua propria familia.
 */
public class PanelGrid extends HtmlPanelGrid {
    /**
     * Familia em que se pertence este component, a exemplo de outras, como
     * componentes de texto: text, label, button, laytout e outros
     * Adiconando o prefixo do diretorio do componentes
     */
    public static final String FAMILY = "entities.gui.jsf.components.PanelGrid";

    /**
     * @return familia a que pertence este componente
     */
    public String getFamily() {
        // The family and the renderer type share one string. A renderer must be registered under
        // that string for both.
        return FAMILY;
    }

    /**
     * @return id do tipo de renderer deste componente
     */
    public String getRendererType() {
        // Using FAMILY here means a renderer type set on the component is ignored.
        return FAMILY;
    }
}
