/*
 * Sends bytes as an attachment on the current JSF response. The shorter forms default the name to
 * "arquivo" and the type to octet-stream, and the File form first reads the whole file into
 * memory. Every form ends in the three-argument one, which closes the stream and marks the
 * response complete.
 */
package entities.gui.jsf;

import entities.EntityException;

import java.io.File;
import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

/**
 * Envia arquivos como anexo na resposta corrente e encerra a resposta JSF.
 */
public class FileBackBean {

    public static void download(byte[] data) {
        download(data, "arquivo", "application/octet-stream");
    }

    public static void download(File file) {
        try {
            download(FileUtils.readFileToByteArray(file), file.getName(), "application/octet-stream");
        } catch (IOException ex) {
            // A read failure becomes the unchecked EntityException, so callers need no throws
            // clause.
            throw new EntityException(ex);
        }
    }

    public static void download(byte[] data, String fileName, String contentType) {
        // This needs a current FacesContext, so it works only while a JSF request is in progress.
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
        // The type and disposition must be set before the body is written, because headers cannot
        // change once the response is committed.
        response.setContentType(contentType);
        response.addHeader("Content-disposition", "attachment; filename=\"" + fileName + "\"");
        try {
            ServletOutputStream os = response.getOutputStream();
            os.write(data);
            os.flush();
            os.close();
            // a resposta já foi escrita: a visão não é renderizada
            context.responseComplete();
        } catch (IOException ex) {
            throw new EntityException(ex);
        }
    }
}
