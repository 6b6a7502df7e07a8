package entities.gui.jsf.components;

import javax.faces.component.UIInput;

/**
 * Componente de Upload de arquivos
 */
public class Upload extends UIInput {

    /** Utilizado por getFamily() */
    public static final String FAMILY = "entities.gui.jsf.components.upload";


    /**
     * Retorna a familia do componente
     * @return a familia do componente
     */
    @Override
    public String getFamily() {
        return FAMILY;
    }

    /**
     * Retorna o Render Type
     * @return o tipo de renderer do componente
     */
    @Override
    public String getRendererType() {
        // The family doubles as the renderer type. A renderer registered under this string for
        // both handles the upload.
        return FAMILY;
    }

}
