package org.ajax4jsf.component.html;

import javax.faces.component.UICommand;

/**
 * Stand-in do Ajax4jsf / RichFaces 3.3 (a4j:support), só para compilar e testar: nenhum registro
 * daqui serve o RichFaces. Um UICommand; event, reRender, oncomplete e ajaxSingle ficam nos atributos.
 */
public class HtmlAjaxSupport extends UICommand {
}
