/*
 * Exercises the list controller of the generated CRUD screen inside a live JSF request.
 * Produto.screen seeds two products and resets the back bean. The test then toggles row selection,
 * checks that pending edits lock selection, and applies and clears a name filter. The last checks
 * expect clearFilters to reload the data list with new objects while the selection still
 * recognises the reloaded row, which relies on Produto equality by id.
 */
package entities.gui.jsf.controllerImpl;

import static org.junit.Assert.*;

import entities.gui.jsf.AutoEntityBackBean;

import java.util.List;

import org.junit.Test;

import util.jsf.JSFContextHelper;
import util.jsf.JsfServer;

public class ListControllerTest {

    @Test
    public void selectionAndFilters() throws Exception {
        // The view=Produto query is what makes the request serve the Produto screen set up below.
        JsfServer.run("view=Produto", context -> {
            AutoEntityBackBean bb = Produto.screen(new Produto("abacate", 5, "01/01/2024"),
                    new Produto("banana", 10, "15/02/2024"));
            ListController ctrl = (ListController) JSFContextHelper.getManagedBean("daoController");
            List list = bb.getDataList();
            Object row = list.get(1);

            // selectRow alterna a linha corrente da tabela na seleção e no mapa das caixas
            bb.getAutoDataTable().setRowIndex(1);
            // Toggles whichever row the table currently points at, so the row index must be set
            // first. The third toggle below leaves row 1 selected for the checks after the reload.
            ctrl.selectRow();
            assertTrue(bb.getSelectedRows().contains(row));
            assertEquals(Boolean.TRUE, ctrl.getSelectedIds().get(row));
            ctrl.selectRow();
            assertFalse(bb.getSelectedRows().contains(row));
            assertEquals(Boolean.FALSE, ctrl.getSelectedIds().get(row));
            ctrl.selectRow();

            // seleção travada enquanto há linhas novas ou alteradas
            assertFalse(ctrl.disableSelectRow());
            bb.getEditRows().add(row);
            assertTrue(ctrl.disableSelectRow());
            bb.getEditRows().clear();

            // The filter "ban*" is expected to match only "banana", with the asterisk acting as a
            // wildcard.
            bb.getPageFilters().put("nome", "ban*");
            ctrl.filter();
            assertEquals("[banana]", Produto.nomes(bb.getDataList()).toString());
            ctrl.clearFilters();
            assertTrue(bb.getPageFilters().isEmpty());
            assertEquals("[abacate, banana]", Produto.nomes(bb.getDataList()).toString());
            // a linha relida segue selecionada
            assertNotSame(row, bb.getDataList().get(1));
            assertTrue(bb.getSelectedRows().contains(bb.getDataList().get(1)));
            assertEquals(Boolean.TRUE, ctrl.getSelectedIds().get(bb.getDataList().get(1)));
        });
    }
}
