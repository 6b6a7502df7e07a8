package org.richfaces.component.html;

/**
 * Stand-in do RichFaces 3.3 (rich:dataTable), só para compilar e testar: nenhum registro daqui
 * serve o RichFaces. Tudo o que é chamado já existe na tabela padrão, cujo renderer a desenha.
 */
public class HtmlDataTable extends javax.faces.component.html.HtmlDataTable {
}
