package entities.gui.jsf.components;

import javax.faces.component.UIOutput;

/**
 * Classe base do componente paginador, renderizado por PagerRenderer.
 * Gerencia as propriedades do componente
 */
public class Pager extends UIOutput {
    /**
     * Familia em que se pertence este component, a exemplo de outras, como
     * componentes de texto: text, label, button, laytout e outros
     * Adiconando o prefixo do diretorio do componentes
     */
    public static final String FAMILY = "entities.gui.jsf.components.Pager";
    /**
     * Identificador do tipo de renderer
     * Adiconando o prefixo do diretorio do componentes
     */
    public static final String RENDERER_TYPE = "entities.gui.jsf.components.Pager";

    /**
     * @return familia a que pertence este componente
     */
    @Override
    public String getFamily() {
        // FAMILY and RENDERER_TYPE together must match the registration of PagerRenderer in the
        // faces configuration.
        return FAMILY;
    }

    /**
     * @return id do tipo de renderer deste componente
     */
    public String getRendererType() {
        // Returning a fixed type means a renderer type set on the component does not change which
        // renderer is used.
        return RENDERER_TYPE;
    }
}
