/*
 * Adds create, edit, save, cancel and delete actions on top of the row selection and filtering
 * inherited from ListController. Each action is annotated so the view can render it as a button,
 * with an EL-bound hint, an icon and a test for whether it is enabled or rendered. All actions
 * work on state held by the backbean: the DAO, the displayed dataList, and three row sets,
 * newsRows for unsaved new entities, editRows for rows in edit mode and selectedRows for checked
 * rows. Actions come in three scopes: the checked rows, the single current row of the data table,
 * and the rows of the current page as found by getRowsPage. Pending new or edited rows disable
 * selection-based and page-based delete and edit until save or cancel empties those sets.
 */
package entities.gui.jsf.controllerImpl;

import entities.annotations.ActionDescriptor;
import entities.dao.DAOConstraintException;
import entities.dao.DAOException;
import entities.dao.DAOValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIData;

import util.convert.I18N;
import util.jsf.Types;

public class DAOController extends ListController {

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.create.hint']}", methodDisabled = "#{this.disabledCreate()}", image = "#{this.imageCreate()}")
	public void create() {
		// The DAO builds the instance from the backbean's current entity, and the object is
		// tracked in newsRows so row actions treat it as pending until it is saved or cancelled.
		Object entity = getBackbean().getDao().newInstance(getBackbean().getEntity());
		getBackbean().getNewsRows().add(entity);
		// New rows are stacked at the top of the list in creation order: after the first create
		// newsRows has size 1 and the entity goes to index 0, and after the second create it goes
		// to index 1, still ahead of the stored rows.
		getBackbean().getDataList().add(getBackbean().getNewsRows().size() - 1, entity);
	}

	public boolean disabledCreate() {
		// Creating is blocked while any row is in edit mode.
		return getBackbean().getEditRows().size() > 0;
	}

	public String imageCreate() {
		return getImageURL("round_add", !disabledCreate());
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.delete.hint']}",
			immediate = true, confirm = true, confirmMessage = "Deseja excluír o(s) registro(s) selecionado(s)?",
			image = "#{this.imageDelete()}", methodDisabled = "#{this.disabledDelete()}")
	public void delete() {
		if (getBackbean().getSelectedRows() != null&& getBackbean().getSelectedRows().size() > 0) {
			// The count is read before the set is cleared, because the message reports how many
			// rows went to the DAO in one batch call.
			int size = getBackbean().getSelectedRows().size();
			getBackbean().getDao().delete(getBackbean().getSelectedRows().toArray());
			getBackbean().getSelectedRows().clear();
			// Drops the list that still holds the deleted entities.
			getBackbean().setDataList(null);
			addInfoMessage("Ctrl.DAO.delete.sucess", "{0} registro(s) excluído(s)", size);
		} else {
			addWarnMessage(null, "Ctrl.DAO.delete.warn", "Não há regitro(s) selecionado(s) para exclusão");			
		}		
	}

	public boolean disabledDelete() {
		// Bulk delete needs at least one checked row and no pending new or edited rows.
		return getBackbean().getSelectedRows().isEmpty() || getBackbean().getNewsRows().size() > 0
				|| getBackbean().getEditRows().size() > 0;
	}

	public String imageDelete() {
		return getImageURL("trash", !disabledDelete());
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.edit.hint']}", methodDisabled = "#{this.disabledEdit()}", image = "#{this.imageEdit()}")
	public void edit() {
		if (getBackbean().getSelectedRows() != null) {
			// Checked rows enter edit mode, and the selection itself is kept.
			getBackbean().getEditRows().addAll(getBackbean().getSelectedRows());			
		}
	}

	public boolean disabledEdit() {
		return getBackbean().getSelectedRows().isEmpty() || getBackbean().getEditRows().size() > 0
				|| getBackbean().getNewsRows().size() > 0;
	}
	
	public String imageEdit() {
		return getImageURL("edit", !disabledEdit());
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.save.hint']}",
			methodRendered = "#{this.renderedSaveOrCancel()}", image = "#{this.imageSave()}")
	public void save() {
		if(getBackbean().getNewsRows().size() > 0 || getBackbean().getEditRows().size() > 0) {
			// A HashSet merges both sets so an entity that is both new and edited is saved once,
			// and the reported count is the merged size: 2 new plus 3 edited with one entity in
			// both gives 4.
			Set<Object> objects = new HashSet<Object>(getBackbean().getEditRows());
			objects.addAll(getBackbean().getNewsRows());
			getBackbean().getDao().save(objects.toArray());
			// The list is dropped only when new rows were saved, since those are the rows that
			// create inserted into it.
			if (getBackbean().getNewsRows().size() > 0) {
				getBackbean().setDataList(null);
			}
			getBackbean().getNewsRows().clear();
			getBackbean().getEditRows().clear();
			getBackbean().getSelectedRows().clear();
			// The checkbox state map is cleared too, so no row stays checked on screen after the
			// save.
			getSelectedIds().clear();
			addInfoMessage("Ctrl.DAO.savePage.sucess", "{0} registro(s) salvo(s)", objects.size());
		}		
	}

	public String imageSave() {
		return getImageURL("save", true);
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.cancel.hint']}",
			methodRendered = "#{this.renderedSaveOrCancel()}", image = "#{this.imageCancel()}", immediate = true)
	public void cancel() {
		// Clearing the sets and dropping the list discards the unsaved new rows that create
		// inserted into the list.
		getBackbean().getNewsRows().clear();
		getBackbean().getEditRows().clear();
		getBackbean().getSelectedRows().clear();
		getBackbean().setDataList(null);
	}

	public String imageCancel() {
		return getImageURL("cancel", true);
	}

	public boolean renderedSaveOrCancel() {
		// Save and cancel are shown only while some row is new or in edit mode.
		return getBackbean().getEditRows().size() > 0 || getBackbean().getNewsRows().size() > 0;
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.deleteRow.hint']}",
			confirm = true,	preValidate = false, confirmMessage = "Deseja excluír este registro?", image = "#{this.imageDeleteRow()}",
			methodDisabled = "#{this.disabledDeleteRow()}")
	public void deleteRow() {
		// Failures are reported as messages rather than thrown: a constraint violation as a
		// warning with the DAO's text, anything else through addExceptionMessage.
		try {
			Object entity = getRow();	
			getBackbean().getDao().delete(entity);
			getBackbean().getDataList().remove(entity);
			getBackbean().setDataList(null);
			addInfoMessage("Ctrl.DAO.deleteRow.sucess", "Registro excluído com sucesso");
		} catch (DAOConstraintException ex) {
			addWarnMessage("{DAOConstraintException.message}", ex.getMessage());
		} catch (Exception ex) {
			addExceptionMessage(ex);
		}
		
	}

	public boolean disabledDeleteRow() {
		Object entity = null;
		try {
			// getRowData throws IllegalArgumentException when no row data is available at the
			// table's current row index; the exception is ignored and the membership test then
			// runs with null.
			entity = getBackbean().getAutoDataTable().getRowData();			
		} catch (IllegalArgumentException ex) {
			
		}
		// A row that is new or being edited cannot be deleted on its own; it has to be saved or
		// cancelled first.
		return getBackbean().getEditRows().contains(entity) || getBackbean().getNewsRows().contains(entity);
	}

	public String imageDeleteRow() {
		return getImageURL("trash", !disabledDeleteRow());
	}
	
	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.editRow.hint']}",
			preValidate = false, methodDisabled = "#{this.disabledEditRow()}", image = "#{this.imageEditRow()}")
	public void editRow() {
			Object entity = getRow();
			// Puts just this row in edit mode, which turns on its row-level save and cancel
			// buttons through renderedSaveOrCancelRow.
			getBackbean().getEditRows().add(entity);
	}

	public boolean disabledEditRow() {
		Object entity = null;
		try {
			entity = getBackbean().getAutoDataTable().getRowData();			
		} catch (IllegalArgumentException ex) {			
		}
		// Same lookup as disabledDeleteRow: editing is offered only for rows that are not already
		// new or in edit mode.
		return getBackbean().getEditRows().contains(entity) || getBackbean().getNewsRows().contains(entity);
	}
	
	public String imageEditRow() {
		return getImageURL("edit", !disabledEditRow());
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.saveRow.hint']}",
				methodRendered = "#{this.renderedSaveOrCancelRow()}", image = "#{this.imageSaveRow()}")
	public void saveRow() {
		// Validation and constraint failures become warnings with the DAO's text, and other
		// DAOExceptions go through addExceptionMessage.
		try {
			Object entity = getRow();
			// If save throws, the row stays in editRows or newsRows and keeps its edit mode, so it
			// can be corrected and saved again.
			getBackbean().getDao().save(entity);
			getBackbean().getEditRows().remove(entity);
			getBackbean().getNewsRows().remove(entity);
			addInfoMessage("Ctrl.DAO.saveRow.sucess", "Registro salvo com sucesso");
		} catch (DAOValidationException ex) {
			addWarnMessage("DAOValidationException.message", ex.getMessage());
		} catch (DAOConstraintException ex) {
			addWarnMessage("DAOConstraintException.message", ex.getMessage());			
		} catch (DAOException ex) {
			addExceptionMessage(ex);	
		}		
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.saveRowAndRefresh.hint']}",
				methodRendered = "#{this.renderedSaveOrCancelRow()}", image = "#{this.imageSaveRow()}", refreshView = true)
	public void saveRowAndRefresh() throws DAOValidationException, DAOConstraintException, DAOException {
		// Unlike saveRow, nothing is caught here: DAO exceptions propagate out of the action and
		// leave the row sets unchanged.
		Object entity = getRow();
		getBackbean().getDao().save(entity);
		getBackbean().getEditRows().remove(entity);
		getBackbean().getNewsRows().remove(entity);
		addInfoMessage("Ctrl.DAO.saveRow.sucess", "Registro(s) salvo(s)");			
	}

	public String imageSaveRow() {
		return getImageURL("save", true);
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.cancelRow.hint']}",
			methodRendered = "#{this.renderedSaveOrCancelRow()}", image = "#{this.imageCancelRow()}", immediate = true)
	public void cancelRow() {
		// Ends edit mode for this row only, leaving every other pending row as it is.
		Object entity = getRow();
		getBackbean().getEditRows().remove(entity);
		getBackbean().getNewsRows().remove(entity);		
	}

	public String imageCancelRow() {
		return getImageURL("cancel", true);
	}

	public boolean renderedSaveOrCancelRow() {
		Object entity = null;
		try {
			entity = getBackbean().getAutoDataTable().getRowData();			
		} catch (IllegalArgumentException ex) {			
		}
		// Row save and cancel buttons appear only on rows that are new or in edit mode; the
		// IllegalArgumentException case is handled as in disabledDeleteRow.
		return getBackbean().getEditRows().contains(entity) || getBackbean().getNewsRows().contains(entity);
	}
		
	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.deletePage.hint']}",
				confirm = true, confirmMessage = "Deseja excluír o(s) registro(s) da página?", image = "#{this.imageDeletePage()}",
				methodDisabled = "#{this.disabledDeletePage()}")
	public String deletePage() throws DAOConstraintException, DAOException {
		// The message text is returned as the action's String result instead of being added as a
		// faces message.
		List rowsPage = getRowsPage();
		if(rowsPage.size() > 0){
			getBackbean().getDao().delete(getRowsPage().toArray());
			getBackbean().setDataList(null);
			return I18N.getMessage("Ctrl.DAO.deletePage.sucess", "{0} registro(s) excluído(s)", rowsPage.size());
		} else {
			
			// With an empty page the count argument passed is 0.
			return I18N.getMessage("Ctrl.DAO.deletePage.warn", "Não há registros para excluir", rowsPage.size());			
		}
	}

	
	public String imageDeletePage() {
		return getImageURL("trash", !disabledDeletePage());
	}

	public boolean disabledDeletePage() {
		// Page delete needs a loaded, non-empty list and no pending rows.
		return getBackbean().getDataList() == null || getBackbean().getDataList().isEmpty()
				|| getBackbean().getEditRows().size() > 0
				|| getBackbean().getNewsRows().size() > 0;
	}
		
	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.editPage.hint']}", image = "#{this.imageEditPage()}", 
				methodDisabled = "#{this.disabledEditPage()}")
	public void editPage() {
		List rowsPage = getRowsPage();
		if(rowsPage.size() > 0){								
			// Every row shown on the current page enters edit mode.
			getBackbean().getEditRows().addAll(rowsPage);
		} else {
			addWarnMessage("Ctrl.DAO.editPage.warn", "Não há registros para alterar");
		}
	}	
	
	public String imageEditPage() {
		return getImageURL("edit", !disabledEditPage());
	}

	public boolean disabledEditPage() {
		// Same conditions as disabledDeletePage.
		return getBackbean().getDataList() == null 
					|| getBackbean().getDataList().isEmpty()
					|| getBackbean().getEditRows().size() > 0
					|| getBackbean().getNewsRows().size() > 0;
	}
	
	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.savePage.hint']}",
							image = "#{this.imageSavePage()}", methodRendered = "#{this.renderedSaveOrCancelPage()}")
	public void savePage() {
			List rowsPage = getRowsPage();
			// Saves every row on the current page whether it changed or not, then clears both
			// pending sets while leaving the selection as it is.
			getBackbean().getDao().save(rowsPage.toArray());
			if (getBackbean().getNewsRows().size() > 0) {
				getBackbean().setDataList(null);
			}			
			getBackbean().getNewsRows().clear();
			getBackbean().getEditRows().clear();
			addInfoMessage("Ctrl.DAO.savePage.sucess", "{0} registro(s) salvo(s)", rowsPage.size());
	}
	
	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.savePageAndRefresh.hint']}",
			image = "#{this.imageSavePage()}", methodRendered = "#{this.renderedSaveOrCancelPage()}", refreshView = true)
	public void savePageAndRefresh() throws DAOValidationException, DAOConstraintException, DAOException {
			// Same as savePage, except that exceptions propagate and dataList is kept even when
			// new rows were saved.
			List rowsPage = getRowsPage();
			getBackbean().getDao().save(rowsPage.toArray());
			getBackbean().getNewsRows().clear();
			getBackbean().getEditRows().clear();
			addInfoMessage("Ctrl.DAO.savePage.sucess", "{0} registro(s) salvo(s)", rowsPage.size());
	}
	
	public String imageSavePage() {
		return getImageURL("save", true);
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, shortDescription = "#{i18n['entities.ctrl.action.cancelPage.hint']}",
			methodRendered = "#{this.renderedSaveOrCancelPage()}", image = "#{this.imageCancelPage()}", immediate = true)
	public void cancelPage() {
		getBackbean().getNewsRows().clear();
		getBackbean().getEditRows().clear();
		getBackbean().getSelectedRows().clear();
		getBackbean().setDataList(null);		
	}

	public String imageCancelPage() {
		return getImageURL("cancel", true);
	}

	/**
	 * Same test as renderedSaveOrCancel, used by the page-scope save and cancel buttons.
	 */
	public boolean renderedSaveOrCancelPage() {
		return getBackbean().getEditRows().size() > 0 || getBackbean().getNewsRows().size() > 0;
	}
	
	/**
	 * Collects the dataList rows in the table's current window: rows equal to 0 means the table
	 * shows all rows, otherwise the indexes run from first to first + rows - 1. For example, first
	 * = 20 and rows = 10 on a 25-item list yield indexes 20 to 24.
	 */
	private List getRowsPage() {
		List objects = new ArrayList();
		UIData dataTable = getBackbean().getAutoDataTable();
		for (int i = 0; i < getBackbean().getDataList().size(); i++) {
			if(dataTable.getRows() == 0 || (i >= dataTable.getFirst() && i < dataTable.getFirst() + dataTable.getRows())) {
					objects.add(getBackbean().getDataList().get(i));
			}
		}
		return objects;
	}
}
