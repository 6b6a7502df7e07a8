/*
 * Runs AutoEntityBackBean through three simulated JSF requests in one session. The view parameter
 * picks the entity, a request without it keeps the previous screen state, and a different view
 * resets that state. The rows array carries the filtered data list out of the first request so
 * later requests can compare it by identity.
 */
package entities.gui.jsf;

import static org.junit.Assert.*;

import entities.dao.DAOFactory;
import entities.gui.jsf.components.HtmlCollection;
import entities.gui.jsf.controllerImpl.Produto;
import entities.model.Pais;

import java.util.List;

import org.junit.Test;

import util.jsf.JSFContextHelper;
import util.jsf.JsfServer;

public class AutoEntityBackBeanTest {

    @Test
    public void screenOfTheRequestedView() throws Exception {
        final Object[] rows = new Object[1];
        JsfServer.run("view=Produto", context -> {
            AutoEntityBackBean bb = Produto.screen(new Produto("abacate", 5, "01/01/2024"),
                    new Produto("banana", 10, "15/02/2024"));
            // The entity comes from the view parameter, and the DAO is the one DAOFactory gives
            // for that class.
            assertEquals(Produto.class, bb.getEntity());
            assertSame(DAOFactory.getInstance().getDAO(Produto.class), bb.getDao());
            List list = bb.getDataList();
            assertEquals("[abacate, banana]", Produto.nomes(list).toString());
            // The loaded list is cached, so a second read returns the same object.
            assertSame(list, bb.getDataList());

            // a tabela das linhas pagina a lista: a linha corrente é dataItem
            assertTrue(bb.getAutoDataTable() instanceof HtmlCollection);
            // With one row per page the table paginates, and a footer facet is expected.
            // setRowIndex(1) publishes the second row under dataItem in the request map.
            bb.getAutoDataTable().setRows(1);
            assertNotNull(bb.getAutoDataTable().getFacet("footer"));
            bb.getAutoDataTable().setRowIndex(1);
            assertSame(list.get(1), context.getExternalContext().getRequestMap().get("dataItem"));

            Object novo = bb.getDao().newInstance(Produto.class);
            bb.getNewsRows().add(novo);
            bb.getEditRows().add(list.get(0));
            bb.getSelectedRows().add(list.get(1));
            // Rows that are new or being edited are in edit mode, while a row that is only
            // selected is not.
            assertTrue(bb.isEditModeRow(novo) && bb.isEditModeRow(list.get(0)));
            assertFalse(bb.isEditModeRow(list.get(1)));

            // null: a próxima leitura carrega de novo pelo DAO, com os filtros da página
            bb.getPageFilters().put("nome", "b*");
            bb.setDataList(null);
            // The filter "b*" on nome keeps banana and drops abacate.
            assertEquals("[banana]", Produto.nomes(bb.getDataList()).toString());
            rows[0] = bb.getDataList();
        });
        // um postback não traz o parâmetro: a entidade e o estado da tela ficam na sessão
        JsfServer.run("", context -> {
            // Fetched by its EL name; the same cached list and the one pending new row show it is
            // the bean from the first request.
            AutoEntityBackBean bb = (AutoEntityBackBean) JSFContextHelper.getManagedBean("autoEntityBackBean");
            assertEquals(Produto.class, bb.getEntity());
            assertSame(rows[0], bb.getDataList());
            assertEquals(1, bb.getNewsRows().size());
        });
        // outra view recomeça a tela
        JsfServer.run("view=Pais", context -> {
            AutoEntityBackBean bb = (AutoEntityBackBean) JSFContextHelper.getManagedBean("autoEntityBackBean");
            assertEquals(Pais.class, bb.getEntity());
            assertTrue(bb.getPageFilters().isEmpty() && bb.getNewsRows().isEmpty() && bb.getEditRows().isEmpty()
                    && bb.getSelectedRows().isEmpty());
            // Switching to Pais reloads the list, so it is a different object from the Produto
            // list.
            assertNotSame(rows[0], bb.getDataList());
        });
    }
}
