/*
 * Sends messages of each severity through MessageHelper inside a live JSF request, then reads them
 * back from the FacesContext and from the helper. The cases are a null client id, multi-line text,
 * a missing key with a default pattern and argument, an exception with a cause, a key with an
 * argument, and a null key.
 */
package util.jsf;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.faces.application.FacesMessage;

import org.junit.Test;

public class MessageHelperTest {

    private static List<String> texts(Iterator<FacesMessage> messages) {
        List<String> texts = new ArrayList<String>();
        while (messages.hasNext()) {
            FacesMessage message = messages.next();
            // Keeps only the first word of the severity's toString, such as "INFO", giving entries
            // like "INFO:um/um".
            texts.add(message.getSeverity().toString().split(" ")[0] + ":" + message.getSummary() + "/" + message.getDetail());
        }
        return texts;
    }

    @Test
    public void messagesGoToTheFacesContext() throws Exception {
        JsfServer.run("", context -> {
            MessageHelper helper = MessageHelper.getInstance();
            // The text "um\ndois" is expected to split into two messages, one per line.
            helper.addInfoMessage(null, "", "um\ndois");
            // The key "ausente" is expected to be missing, so the default pattern is formatted
            // with the argument: "padrao {0}" with 1 gives "padrao 1".
            helper.addFatalMessage(null, "ausente", "padrao {0}", 1);
            // An exception is expected to yield one error for each level of its cause chain, here
            // "fora" and then "dentro".
            helper.addExceptionMessage(new RuntimeException("fora", new IllegalStateException("dentro")));
            helper.addWarnMessage("f:nome", "msg.saudacao", "padrao", "Ana");
            helper.addErrorMessage("f:nome", null, "sem chave");

            // global: resumo; de componente: detalhe (getDetail cai no resumo quando nao ha detalhe)
            assertEquals("[INFO:um/um, INFO:dois/dois, FATAL:padrao 1/padrao 1, ERROR:fora/fora, ERROR:dentro/dentro]",
                    texts(context.getMessages(null)).toString());
            // Component messages carry a null summary, with the text in the detail.
            assertEquals("[WARN:null/Olá, Ana!, ERROR:null/sem chave]", texts(context.getMessages("f:nome")).toString());

            List<String> all = new ArrayList<String>();
            for (FacesMessage message : helper.getAllMessages()) {
                // Each message's toString is expected to be the lowercase severity name.
                all.add(message + ":" + message.getSummary());
            }
            assertEquals("[info:um, info:dois, fatal:padrao 1, error:fora, error:dentro, warn:Olá, Ana!, error:sem chave]",
                    all.toString());
            Collection<FacesMessage> global = helper.getGlobalMessages();
            // A TreeSet sorts the summaries, so the check does not depend on the order in which
            // getGlobalMessages returns them.
            TreeSet<String> summaries = new TreeSet<String>();
            for (FacesMessage message : global) {
                summaries.add(message.getSummary());
            }
            assertEquals("[dentro, dois, fora, padrao 1, um]", summaries.toString());
        });
    }
}
