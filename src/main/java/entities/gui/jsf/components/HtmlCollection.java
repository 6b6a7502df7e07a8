package entities.gui.jsf.components;

import org.richfaces.component.html.HtmlDataTable;

/**
 * Combinacao do componente tabela de dados(HtmlDataTable) ao componente paginador(Pager)
 * <p/>
 * Seu funcionamento esta contido no metodo setRows, que caso seja informado linhas de mais que zero, eh
 * adicionado ao rodape(facet) da tabela de dados o componente paginador, caso contrario, este componente eh
 * removido
 */
public class HtmlCollection extends HtmlDataTable {
    /**
     * Largura padrao
     */
    public HtmlCollection() {
        setWidth("100%");
    }

    /**
     * Define a quantidade de linhas por pagina; caso seja mais que zero, eh adicionado ao rodape(facet) da
     * tabela de dados o componente paginador, caso contrario, este componente eh removido
     *
     * @param rows
     */
    @Override
    public void setRows(int rows) {
        super.setRows(rows);

        if (rows > 0) {
            // A new Pager replaces any existing footer facet every time rows is set above zero.
            final Pager pager = new Pager();
            pager.setId("pager");
            // showpages caps how many numbered page buttons PagerRenderer draws in each block.
            pager.getAttributes().put("showpages", 10);
            getFacets().put("footer", pager);
        } else if (getFacets().get("footer") != null) {
            // Zero or negative rows means no paging, so the pager footer is removed.
            getFacets().remove("footer");
        }
    }
}
