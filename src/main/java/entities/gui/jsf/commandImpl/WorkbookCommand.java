/*
 * Chain command that streams an Apache POI workbook to the browser as an attachment. It accepts
 * either a bare Workbook, sent as "planilha.xls", or a two-element array of a Workbook and a file
 * name.
 */
package entities.gui.jsf.commandImpl;

import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

import util.jsf.MessageHelper;
import util.pattern.chain.Command;

public class WorkbookCommand extends Command {

    @Override
    public Chain execute(Object object) {
        String fileName = "planilha.xls";
        if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            if (array.length == 2 && array[0] instanceof Workbook && array[1] instanceof String) {
                // Unwrapping the array lets the single Workbook branch below serve both input
                // forms.
                object = array[0];
                fileName = array[1].toString();
            } else {
                // Any other array is left to later commands.
                return Chain.CONTINUE;
            }
        }
        if (object instanceof Workbook) {
            Workbook data = (Workbook) object;
            HttpServletResponse response = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
            response.setContentType("application/octet-stream");
            response.addHeader("Content-disposition", "attachment; filename=\"" + fileName + "\"");
            try {
                ServletOutputStream os = response.getOutputStream();
                data.write(os);
                os.flush();
                os.close();
                // responseComplete tells JSF the response is already written, so JSF skips
                // rendering the view.
                FacesContext.getCurrentInstance().responseComplete();
            } catch (Exception ex) {
                // A failure becomes a page message and the chain still stops, so no later command
                // receives the workbook.
                MessageHelper.getInstance().addExceptionMessage(ex);
            }
            return Chain.STOP;
        }
        return Chain.CONTINUE;
    }
}
