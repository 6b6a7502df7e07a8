package entities.gui.jsf.components;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

/**
 * Renderer do paginador,
 * usado para ir de uma pagina a outra em uma DataTable(Tabela).
 * <p/>
 * Cada botao do paginador submete o formulario,
 * atualizando a pagina atual, e exibindo a pagina escolhida
 */
public class PagerRenderer extends Renderer {

    // Constantes
    private static final String FIRST_PAGE = "<<";
    /**
     * Each label is both the button text and the submitted value compared in encodeBegin. Any
     * other submitted value is parsed as a page number.
     */
    private static final String LAST_PAGE = ">>";
    private static final String NEXT_PAGE = ">";
    private static final String PREVIOUS_PAGE = "<";

    /**
     * Renderiza o paginador, atraves de uma tabela de botoes,
     * tratando a requisicao para a primeira, ultima, proxima, anterior ou uma pagina numerada.
     * <p/>
     * Calcula a primeira linha da tabela de dados de acordo com o botao selecionado,
     * e renderiza os botoes limitados pela quantidade maxima de paginas exibidas
     *
     * @param context O FacesContext para a requisicao
     * @param component o componente para a renderizacao(paginador)
     * @throws IOException Se ocorrer um erro no processamento deste ResponseWriter
     */
    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        // The client id is also the name of every button and of the hidden field. The clicked
        // button's label therefore arrives as the parameter under this id.
        final String id = component.getClientId(context);
        final ResponseWriter writer = context.getResponseWriter();
        final Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();

        // The data table is found on every render, because the page position lives on it.
        UIData dataTable;

        // Necessario, para manter a paginacao
        dataTable = getDataTable(component);

        // Testa se ja requisitou antes, e atualiza os dados
        final String current_first = parameters.get(id + "_current_first");
        // The previous first-row index comes back from the hidden "<id>_current_first" field.
        // Without it, every request would return to row 0. A non-numeric value throws
        // NumberFormatException.
        if ((current_first == null) || (current_first.isEmpty()))
            dataTable.setFirst(0);
        else
            dataTable.setFirst(Integer.valueOf(current_first));

        // Novos dados, oriundos do botao paginador
        final String response = parameters.get(id);
        // Paging is applied only when a pager button sent a non-empty value.
        if ((response != null) && (!response.isEmpty())) {
            int first = dataTable.getFirst();
            int pagesize = dataTable.getRows();

            // Sem limite de linhas por pagina, a pagina contem todas as linhas
            if (pagesize <= 0) {
                // With no row limit the whole table is one page, so numbered buttons map to first
                // 0.
                pagesize = dataTable.getRowCount();
            }

            // Define qual o tipo de botao foi acionado
            if (response.equals(FIRST_PAGE)) {
                first = 0;
            } else if (response.equals(NEXT_PAGE)) {
                // Example: first 20, rows 10, count 25 gives 30, which is clamped to 24. When rows
                // exceed the row count, paging restarts at 0.
                first = dataTable.getFirst() + dataTable.getRows();
                if (dataTable.getRows() > dataTable.getRowCount()) {
                    first = 0; // reiniciar
                } else if (first >= dataTable.getRowCount()) {
                    first = dataTable.getRowCount() - 1;
                }
            } else if (response.equals(PREVIOUS_PAGE)) {
                // The result can go negative here. It is clamped to 0 below.
                first = dataTable.getFirst() - dataTable.getRows();
            } else if (response.equals(LAST_PAGE)) {
                final int rows = dataTable.getRows();

                if (rows != 0) {
                    final int count = dataTable.getRowCount();
                    // This is the first row of the last page. Count 25 and rows 10 give 25 - 5 =
                    // 20. Count 30 gives 30 - 10 = 20. With rows 0, first is left unchanged.
                    final int index = count - ((count % rows != 0) ? count % rows : rows);
                    first = (index <= 0) ? 0 : index;
                }
            } else {
                // Page numbers are 1-based. "3" with pagesize 10 gives first 20. A non-numeric
                // value throws NumberFormatException.
                final int page = Integer.parseInt(response);
                first = (page - 1) * pagesize;
            }

            // Reinicia a contagem
            if (first < 0) {
                // This catches the negative results of PREVIOUS_PAGE and an empty last page.
                first = 0;
            }

            // Define como a primeira do lista de dados
            dataTable.setFirst(first);
        }

        // Cria a estrutura de tabela
        writer.startElement("div", component);           // Elemento
        // The RichFaces data scroller class names give the pager that skin's styling.
        writer.writeAttribute("class", "rich-datascr", null);
        writer.writeAttribute("style", " ", null);
        writer.writeAttribute("align", "center", null);
        writer.startElement("table", component);        // Elemento
        writer.writeAttribute("border", "0", null);
        writer.writeAttribute("cellpadding", "0", null);
        writer.writeAttribute("cellspacing", "1", null);
        writer.writeAttribute("class", "rich-dtascroller-table", null);
        writer.writeAttribute("style", "text-align:center", null);
        writer.startElement("tbody", component);        // Elemento
        writer.startElement("tr", component);           // Elemento

        // Maximo de botoes
        final Integer a = toInt(component.getAttributes().get("showpages"));
        // A missing or zero showpages shows every page number.
        final int showpages = (a == null) ? 0 : a; // Caso nulo, 0

        final int first = dataTable.getFirst();                // Indice da primeira linha exibida
        final int itemcount = dataTable.getRowCount();         // Total de itens
        int pagesize = dataTable.getRows();                    // Quantidade de itens por pagina

        // Informacoes
        if (pagesize <= 0) {
            pagesize = itemcount;
        }

        // Calculos
        int pages = 0;
        int startPage = 0;
        int currentPage = 0;
        int endPage;

        // Valida se tem pagina
        if (pagesize != 0) {
            // Pages are rounded up: 25 items at 10 per page make 3 pages.
            pages = itemcount / pagesize;
            if (itemcount % pagesize != 0) {
                pages++;
            }

            // calcula a pagina atual
            currentPage = first / pagesize;

            // Verifica se ele esta em ultima pagina
            if (first >= itemcount - pagesize) {
                // Any first within the final pagesize rows counts as the last page. With first 20,
                // count 25 and size 10, 20 >= 15, so currentPage is 2.
                currentPage = pages - 1;
            }
        }
        endPage = pages;

        // Limita as paginas exibidas ao bloco da pagina atual
        if (showpages > 0) {
            // Pages are shown in fixed blocks. With showpages 10 and currentPage 13, buttons run
            // from page 10 to min(20, pages), labeled 11 onward.
            startPage = (currentPage / showpages) * showpages;
            endPage = Math.min(startPage + showpages, pages);
        }

        // Tipos de opcoes do botao paginador
        // Primeira pagina
        writeLink(writer, component, id, FIRST_PAGE, currentPage > 0);
        // Pagina anterior
        writeLink(writer, component, id, PREVIOUS_PAGE, currentPage > 0);
        // Paginar(linkar): numeros
        for (int i = startPage; i < endPage; i++) {
            // Labels are 1-based to match the parse above. The current page's button is disabled.
            writeLink(writer, component, id, ("" + (i + 1)), i != currentPage);
        }
        // Proxima
        writeLink(writer, component, id, NEXT_PAGE, first < itemcount - pagesize);
        // Ultima
        writeLink(writer, component, id, LAST_PAGE, first < itemcount - pagesize);

        // Campo oculto
        writeHiddenField(writer, component, id);

        // Campo da primeira linha exibida
        writer.startElement("input", component);               // Elemento
        writer.writeAttribute("type", "hidden", null);
        writer.writeAttribute("name", id + "_current_first", null);
        // The next request reads this value back as "<id>_current_first".
        writer.writeAttribute("value", "" + first, null);
        writer.endElement("input");                            // Elemento

        // Fecha a estrutura de tabela
        writer.endElement("tr");
        writer.endElement("tbody");
        writer.endElement("table");
        writer.endElement("div");
    }

    /**
     * Decifra a requisicao e modifica a pagina atual,
     * caso a requisicao seja valida
     *
     * @param context O FacesContext para a requisicao
     * @param component O componente para a renderizacao(paginador)
     */
    @Override
    public void decode(FacesContext context, UIComponent component) {
        final String id = component.getClientId(context);
        final Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();

        final UIData dataTable = getDataTable(component);
        // The first-row index is restored only when a pager button was pressed. encodeBegin
        // restores it again and then applies the button.
        final String response = parameters.get(id);

        // Verifica se eh uma sequencia da requisicao
        if ((response != null) && (!response.isEmpty())) {
            // Recupera qual pagina atual
            final String current_first = parameters.get(id + "_current_first");

            if ((current_first == null) || (current_first.isEmpty())) {
                dataTable.setFirst(0);
            } else {
                dataTable.setFirst(Integer.valueOf(current_first));
            }
        }
    }

    /**
     * Escreve um botao do paginador
     *
     * @param writer ResponseWriter para a geracao das tags e marcas
     * @param component Pai do paginador
     * @param id Identificacao para a renderizacao
     * @param value Valor definido no botao
     * @param enabled Indica se o botao esta habilitado
     */
    private void writeLink(ResponseWriter writer, UIComponent component, String id, String value, boolean enabled) throws IOException {
        writer.startElement("td", component);
        writer.writeText(" ", null);
        writer.startElement("input", component);
        writer.writeAttribute("id", id, null);
        writer.writeAttribute("type", "submit", null);
        writer.writeAttribute("name", id, null);
        writer.writeAttribute("value", value, null);
        writer.writeAttribute("disabled", !enabled, null);
        writer.endElement("input");
        writer.endElement("td");
    }

    /**
     * @param writer ResponseWriter para a geracao das tags e marcas
     * @param component Pai do paginador
     * @param id Identificacao para a renderizacao
     * @throws IOException Se ocorrer um erro
     */
    private void writeHiddenField(ResponseWriter writer, UIComponent component, String id) throws IOException {
        // This hidden input shares the buttons' name but has no value, and it is written after
        // them. Because the parameter map keeps the first value of a name, a clicked button's
        // label comes first.
        writer.startElement("input", component);
        writer.writeAttribute("type", "hidden", null);
        writer.writeAttribute("name", id, null);
        writer.endElement("input");
    }

    /**
     * @param value Valor
     * @return o valor convertido para inteiro(0 caso nulo)
     */
    private static int toInt(Object value) {
        // Null gives 0. Strings are parsed, and a non-numeric string throws NumberFormatException.
        // Any other type throws IllegalArgumentException.
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            return Integer.parseInt(((String) value));
        } else {
            throw new IllegalArgumentException("Cannot convert " + value);
        }
    }

    /**
     * @param component O paginador; sem o atributo dataTableId, a tabela de dados eh procurada
     * subindo na hierarquia de componentes
     * @return a referencia para a tabela de dados
     */
    private UIData getDataTable(UIComponent component) {
        final String dataTableId = (String) component.getAttributes().get("dataTableId");

        UIData dataTable;

        if (dataTableId == null) {
            // Continua investigando a arvore, ate encontrar a DataTable
            UIComponent parent = component;
            // Without dataTableId, the pager must sit inside a UIData. Otherwise the walk reaches
            // null and throws NullPointerException.
            while (!(parent instanceof UIData)) {
                parent = parent.getParent();
            }
            dataTable = (UIData) parent;
        } else {
            // Procura pelo id informado
            dataTable = (UIData) component.findComponent(dataTableId);
        }

        return dataTable;
    }
}
