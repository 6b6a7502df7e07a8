/*
 * Adds row selection and filter reset to ActionController: checkbox toggles keep the backbean's
 * selectedRows and the selectedIds map in step, and the filter actions drop the backbean's
 * dataList.
 */
package entities.gui.jsf.controllerImpl;

import entities.annotations.ActionDescriptor;
import entities.gui.jsf.ActionController;

import java.util.HashMap;
import java.util.Map;

import util.jsf.Types;

public class ListController extends ActionController {

	/**
	 * Maps a row object to its checkbox state; the view binds each checkbox to it through
	 * #{this.selectedIds[dataItem]}.
	 */
	private Map<Object, Boolean> selectedIds = new HashMap<Object, Boolean>();

	public Map<Object, Boolean> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(Map<Object, Boolean> selectedIds) {
		this.selectedIds = selectedIds;
	}

	@ActionDescriptor(value = "#{this.selectedIds[dataItem]}", componenteType = Types.DATA_SCROLLER)
	public void scroll() {
		/** MÉTODO N IMPLEMENTADO SERVE APENAS PARA CONFIGURAR O DATA SCROLLER */
	};

	@ActionDescriptor(value = "#{this.selectedIds[dataItem]}", methodDisabled = "#{this.disableSelectRow()}",
			componenteType = Types.SELECT_BOOLEAN_CHECKBOX)
	public void selectRow() {
		// Toggles the current row's membership in selectedRows and mirrors it in selectedIds; an
		// unchecked row stays in the map with false rather than being removed.
		Object dataItem = getRow();
		if (getBackbean().getSelectedRows().contains(dataItem)) {
			getBackbean().getSelectedRows().remove(dataItem);
			selectedIds.put(dataItem, false);			
		} else {
			getBackbean().getSelectedRows().add(dataItem);
			selectedIds.put(dataItem, true);
		}
	}

	public boolean disableSelectRow() {
		// Checkboxes are locked while any row is new or in edit mode.
		return getBackbean().getNewsRows().size() > 0 || getBackbean().getEditRows().size() > 0;
	}
	
	@ActionDescriptor(value = "#{i18n['entities.filter.action.do']}",
			shortDescription = "#{i18n['entities.filter.action.do.hint']}")
	public void filter() {
		getBackbean().setDataList(null);
	}

	@ActionDescriptor(componenteType = Types.COMMAND_SERVICE, value = "#{i18n['entities.filter.action.clear']}",
			shortDescription = "#{i18n['entities.filter.action.clear.hint']}")
	public void clearFilters() {
		getBackbean().setPageFilters(null);
		getBackbean().setDataList(null);

	}


}
