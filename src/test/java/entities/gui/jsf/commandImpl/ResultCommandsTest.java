/*
 * Exercises result commands of a chain, where execute returns Chain.STOP when it took the value
 * and Chain.CONTINUE to pass it on. Message commands are checked through the messages they queue
 * on the FacesContext, and EntityCommand through the screen's data list. Download and workbook
 * commands are checked through the headers and body of the response of the request they ran in.
 */
package entities.gui.jsf.commandImpl;

import static org.junit.Assert.*;

import entities.gui.jsf.AutoEntityBackBean;
import entities.gui.jsf.controllerImpl.Produto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.faces.application.FacesMessage;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import util.jsf.JsfServer;
import util.pattern.chain.Command;
import util.pattern.chain.Command.Chain;

public class ResultCommandsTest {

    @Test
    public void messageCommands() throws Exception {
        JsfServer.run("view=Produto", context -> {
            Command string = new StringCommand();
            // The prefix picks the severity, and a GLOBAL_ prefix queues the message with a null
            // client id. Text with no prefix becomes INFO, i18n['msg.saudacao'] is read from the
            // bundle, and {codigo} is left as written.
            for (String result : new String[]{"INFO:a", "WARN:b", "ERROR:c", "FATAL:d", "GLOBAL_INFO:e", "GLOBAL_WARN:f",
                    "GLOBAL_ERROR:g", "GLOBAL_FATAL:h", "WARN:i18n['msg.saudacao']", "WARN:Campo {codigo} inválido", "texto"}) {
                assertEquals(Chain.STOP, string.execute(result));
            }
            Command primitive = new PrimitiveCommand();
            // Integer and Double are taken, Long is passed on, and the string command passes on a
            // non-String.
            assertEquals(Chain.STOP, primitive.execute(3));
            assertEquals(Chain.STOP, primitive.execute(2.5));
            assertEquals(Chain.CONTINUE, primitive.execute(4L));
            assertEquals(Chain.CONTINUE, string.execute(3));

            List<String> texts = new ArrayList<String>();
            for (Iterator<String> ids = context.getClientIdsWithMessages(); ids.hasNext();) {
                String id = ids.next();
                for (Iterator<FacesMessage> it = context.getMessages(id); it.hasNext();) {
                    FacesMessage message = it.next();
                    // Only the first word of the severity text is kept; component messages are
                    // read by detail and global ones by summary.
                    texts.add(id + ":" + message.getSeverity().toString().split(" ")[0] + ":"
                            + (id == null ? message.getSummary() : message.getDetail()));
                }
            }
            // Messages for panel_auto_entity_view come first in the order queued, including the
            // numbers 3 and 2.5 as INFO, then the four global ones.
            assertEquals("[panel_auto_entity_view:INFO:a, panel_auto_entity_view:WARN:b, panel_auto_entity_view:ERROR:c,"
                    + " panel_auto_entity_view:FATAL:d, panel_auto_entity_view:WARN:Olá, {0}!,"
                    + " panel_auto_entity_view:WARN:Campo {codigo} inválido, panel_auto_entity_view:INFO:texto, panel_auto_entity_view:INFO:3, panel_auto_entity_view:INFO:2.5,"
                    + " null:INFO:e, null:WARN:f, null:ERROR:g, null:FATAL:h]", texts.toString());

            // uma entidade da classe da tela entra na lista
            AutoEntityBackBean bb = Produto.screen();
            Command entity = new EntityCommand(bb);
            Produto produto = new Produto();
            assertEquals(Chain.STOP, entity.execute(produto));
            // A String is not an entity of the screen's class, so it is passed on and the list
            // keeps only the one Produto.
            assertEquals(Chain.CONTINUE, entity.execute("x"));
            assertEquals(1, bb.getDataList().size());
            assertSame(produto, bb.getDataList().get(0));
        });
    }

    @Test
    public void downloadCommands() throws Exception {
        // The temporary file is removed when the JVM exits.
        File file = File.createTempFile("dados", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "de arquivo".getBytes());
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write("fluxo ".repeat(50).getBytes());
        }
        // Each row is the input, the expected file name and the expected body. Raw bytes and a
        // stream get the name "arquivo", an Object[] supplies its own name, and a File uses its
        // real name. The gzip stream yields its text uncompressed.
        Object[][] results = {{"abc".getBytes(), "arquivo", "abc"}, {new Object[]{"xyz".getBytes(), "x.bin"}, "x.bin", "xyz"},
                {file, file.getName(), "de arquivo"}, {new GZIPInputStream(new ByteArrayInputStream(gzip.toByteArray())), "arquivo", "fluxo ".repeat(50)}};
        for (Object[] result : results) {
            // Each download runs in its own request, since the download becomes that response's
            // body.
            HttpResponse<String> response = JsfServer.run("", context ->
                    assertEquals(Chain.STOP, new DownloadCommand().execute(result[0])));
            assertEquals(result[2], response.body());
            assertEquals("attachment; filename=\"" + result[1] + "\"", response.headers().firstValue("Content-disposition").get());
        }
        HttpResponse<String> response = JsfServer.run("", context -> {
            // An Object[] holding only a String is neither content nor a workbook, so both
            // commands pass it on.
            assertEquals(Chain.CONTINUE, new DownloadCommand().execute(new Object[]{"abc"}));
            assertEquals(Chain.CONTINUE, new WorkbookCommand().execute(new Object[]{"abc"}));
            HSSFWorkbook workbook = new HSSFWorkbook();
            workbook.createSheet("lista");
            assertEquals(Chain.STOP, new WorkbookCommand().execute(new Object[]{workbook, "lista.xls"}));
        });
        assertEquals("attachment; filename=\"lista.xls\"", response.headers().firstValue("Content-disposition").get());
        // A length over 512 only shows that a binary workbook was written to the body.
        assertTrue(response.body().length() > 512);
    }
}
