/*
 * Drives DAOController over a Produto screen through its list, row and page actions, checking
 * data, edit state and queued messages. The controller acts on the screen's back bean: new rows,
 * edit rows, selected rows and the auto data table's current row index, first and rows. Row and
 * page actions target whatever index or page is set on the table beforehand.
 */
package entities.gui.jsf.controllerImpl;

import static org.junit.Assert.*;

import entities.gui.jsf.AutoEntityBackBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.junit.Test;

import util.jsf.JSFContextHelper;
import util.jsf.JsfServer;

public class DAOControllerTest {

    /** Mensagens da requisição (severidade:texto), e as esvazia. */
    private static String messages(FacesContext context) {
        List<String> texts = new ArrayList<String>();
        // it.remove runs after each next, so every message read is taken out.
        for (Iterator<FacesMessage> it = context.getMessages(); it.hasNext(); it.remove()) {
            FacesMessage message = it.next();
            texts.add(message.getSeverity().toString().split(" ")[0] + ":" + message.getSummary());
        }
        return texts.toString();
    }

    @Test
    public void listActions() throws Exception {
        JsfServer.run("view=Produto", context -> {
            AutoEntityBackBean bb = Produto.screen(new Produto("abacate", 5, "01/01/2024"));
            DAOController ctrl = (DAOController) JSFContextHelper.getManagedBean("daoController");
            // With nothing selected and no new rows, edit and delete are disabled and save/cancel
            // is hidden.
            assertTrue(ctrl.disabledEdit() && ctrl.disabledDelete() && !ctrl.renderedSaveOrCancel());
            assertEquals("resource:///util/images/skin/trash_disabled_16x16.png", ctrl.imageDelete());
            assertEquals("resource:///util/images/skin/round_add_16x16.png", ctrl.imageCreate());

            // create: linhas novas no topo, na ordem de criação
            ctrl.create();
            ctrl.create();
            List list = bb.getDataList();
            assertEquals(3, list.size());
            assertEquals(bb.getNewsRows(), list.subList(0, 2));
            assertTrue(ctrl.renderedSaveOrCancel() && ctrl.disabledDelete());
            ((Produto) list.get(0)).setNome("uva");
            ((Produto) list.get(1)).setNome("kiwi");
            // Both new rows are saved at once, giving "2 registro(s) salvo(s)".
            ctrl.save();
            assertTrue(bb.getNewsRows().isEmpty());
            assertEquals("[abacate, kiwi, uva]", new TreeSet<String>(Produto.nomes(bb.getDataList())).toString());

            // Cancel drops the unsaved new row, so the size returns to 3.
            ctrl.create();
            ctrl.cancel();
            assertEquals(3, bb.getDataList().size());

            // edit: as selecionadas tornam-se editáveis; save grava e limpa seleção e caixas
            ctrl.delete();
            // selectRow selects the table's current row, here index 1.
            bb.getAutoDataTable().setRowIndex(1);
            ctrl.selectRow();
            ctrl.edit();
            // Create stays disabled while a row is in edit.
            assertTrue(bb.isEditModeRow(bb.getDataList().get(1)) && ctrl.disabledCreate());
            ((Produto) bb.getDataList().get(1)).setNome("pera");
            ctrl.save();
            // Save also clears the edit rows, the selected rows and the selected ids.
            assertTrue(bb.getEditRows().isEmpty() && bb.getSelectedRows().isEmpty() && ctrl.getSelectedIds().isEmpty());

            bb.getAutoDataTable().setRowIndex(2);
            ctrl.selectRow();
            assertFalse(ctrl.disabledDelete());
            ctrl.delete();
            bb.setAutoDataTable(null);
            // Names are put in a TreeSet so the check doesn't depend on the list's order.
            assertEquals("[abacate, pera]", new TreeSet<String>(Produto.nomes(bb.getDataList())).toString());
            // Queued in this order: the save of two new rows, the empty delete, the edited row's
            // save and the deletion.
            assertEquals("[INFO:2 registro(s) salvo(s), WARN:Não há regitro(s) selecionado(s) para exclusão,"
                    + " INFO:1 registro(s) salvo(s), INFO:1 registro(s) excluído(s)]", messages(context));
        });
    }

    @Test
    public void rowActions() throws Exception {
        JsfServer.run("view=Produto", context -> {
            AutoEntityBackBean bb = Produto.screen(new Produto("abacate", 5, "01/01/2024"),
                    new Produto("banana", 10, "15/02/2024"));
            DAOController ctrl = (DAOController) JSFContextHelper.getManagedBean("daoController");
            Produto row = (Produto) bb.getDataList().get(1);
            // The row index set on the table is the row that the row actions act on.
            bb.getAutoDataTable().setRowIndex(1);
            assertFalse(ctrl.disabledEditRow() || ctrl.disabledDeleteRow() || ctrl.renderedSaveOrCancelRow());
            ctrl.editRow();
            assertTrue(ctrl.disabledEditRow() && ctrl.disabledDeleteRow() && ctrl.renderedSaveOrCancelRow());

            // falhas de validação e de restrição viram avisos e a linha continua editável
            row.setNome(null);
            ctrl.saveRow();
            row.setNome("abacate");
            ctrl.saveRow();
            assertTrue(bb.isEditModeRow(row));
            assertEquals("[WARN:nome: nome obrigatório, WARN:Could not execute JDBC batch update]", messages(context));

            row.setNome("caju");
            ctrl.saveRow();
            assertFalse(bb.isEditModeRow(row));
            ctrl.editRow();
            ctrl.cancelRow();
            assertFalse(bb.isEditModeRow(row));
            // The current row is still index 1, now "caju", so that row is deleted.
            ctrl.deleteRow();
            bb.getAutoDataTable().setRowIndex(0);
            ctrl.editRow();
            ctrl.saveRowAndRefresh();
            // After deleting caju, only abacate remains once the list is read again.
            bb.setAutoDataTable(null);
            assertEquals("[abacate]", Produto.nomes(bb.getDataList()).toString());
            assertEquals("[INFO:Registro salvo com sucesso, INFO:Registro excluído com sucesso, INFO:Registro(s) salvo(s)]",
                    messages(context));
        });
    }

    @Test
    public void pageActions() throws Exception {
        JsfServer.run("view=Produto", context -> {
            AutoEntityBackBean bb = Produto.screen(new Produto("a", 1, "01/01/2024"), new Produto("b", 2, "01/01/2024"),
                    new Produto("c", 3, "01/01/2024"), new Produto("d", 4, "01/01/2024"), new Produto("e", 5, "01/01/2024"));
            DAOController ctrl = (DAOController) JSFContextHelper.getManagedBean("daoController");
            // segunda página de 2 linhas: c e d
            bb.getAutoDataTable().setRows(2);
            bb.getAutoDataTable().setFirst(2);
            assertFalse(ctrl.disabledEditPage() || ctrl.disabledDeletePage() || ctrl.renderedSaveOrCancelPage());
            ctrl.editPage();
            // The edit rows are copied into a list to read their names.
            assertEquals("[c, d]", Produto.nomes(new ArrayList(bb.getEditRows())).toString());
            ((Produto) bb.getDataList().get(2)).setQuantidade(30);
            ctrl.savePage();
            ctrl.editPage();
            ctrl.cancelPage();
            assertTrue(bb.getEditRows().isEmpty());
            // The quantity saved by savePage survives the later editPage and cancelPage.
            assertEquals(Integer.valueOf(30), ((Produto) bb.getDataList().get(2)).getQuantidade());
            ctrl.editPage();
            ctrl.savePageAndRefresh();
            // deletePage returns its message text and removes c and d. The queued messages hold
            // only the two page saves.
            assertEquals("2 registro(s) excluído(s)", ctrl.deletePage());
            assertEquals("[a, b, e]", Produto.nomes(bb.getDataList()).toString());
            assertEquals("[INFO:2 registro(s) salvo(s), INFO:2 registro(s) salvo(s)]", messages(context));
        });
    }
}
