/*
 * Checks that EntityPhaseListener.getCurrentPhaseId reports the phase that is running and null
 * outside any phase. One request places two Probe listeners around the application's own listeners
 * on the default lifecycle. A GET then reads the view state, and a form postback drives all six
 * phases while both probes write what they see into the shared buffer. A last request removes the
 * probes, and the recorded text is compared with a string built phase by phase.
 */
package entities.gui.jsf;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.FactoryFinder;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;

import org.junit.Test;

import util.jsf.JsfServer;

public class EntityPhaseListenerTest {

    /**
     * Shared by both probes and by the test body; it is cleared just before the postback so the
     * GET's own render phase is not counted.
     */
    private static final StringBuilder seen = new StringBuilder();

    /** Anota a fase corrente do EntityPhaseListener antes e depois de cada fase */
    private static final class Probe implements PhaseListener {
        /**
         * ANY_PHASE makes the lifecycle call this probe before and after every one of the six
         * phases.
         */
        public PhaseId getPhaseId() {
            return PhaseId.ANY_PHASE;
        }

        public void beforePhase(PhaseEvent event) {
            // A null phase is appended as the text "null", since StringBuilder.append(Object)
            // writes that for null.
            seen.append(EntityPhaseListener.getCurrentPhaseId()).append(' ');
        }

        public void afterPhase(PhaseEvent event) {
            seen.append(EntityPhaseListener.getCurrentPhaseId()).append(' ');
        }
    }

    /**
     * Listeners added to this lifecycle stay registered for later requests, which is why the
     * probes are removed in the finally block.
     */
    private static Lifecycle lifecycle() {
        return ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
                .getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
    }

    @Test
    public void currentPhaseIsTheRunningPhaseAndNullBetweenPhases() throws Exception {
        // "between" roda antes do EntityPhaseListener e depois dele ao fim da fase; "during", o contrario
        final Probe between = new Probe();
        final Probe during = new Probe();
        JsfServer.run("", context -> {
            // addPhaseListener only appends, so the existing listeners are removed and added again
            // to put "between" ahead of them and "during" after them.
            PhaseListener[] listeners = lifecycle().getPhaseListeners();
            for (PhaseListener listener : listeners) {
                lifecycle().removePhaseListener(listener);
            }
            lifecycle().addPhaseListener(between);
            for (PhaseListener listener : listeners) {
                lifecycle().addPhaseListener(listener);
            }
            lifecycle().addPhaseListener(during);
        });
        String result;
        try {
            // The hidden ViewState value makes the next POST a real postback; without it the
            // restore phase would build a new view and skip to rendering.
            Matcher state = Pattern.compile("ViewState\" value=\"([^\"]+)\"").matcher(JsfServer.get("/page.jsf").body());
            state.find();
            seen.setLength(0);
            // postback do formulario: as seis fases
            JsfServer.post("/page.jsf", "application/x-www-form-urlencoded",
                    "f=f&f%3Aok=ok&javax.faces.ViewState=" + URLEncoder.encode(state.group(1), "UTF-8"), null);
            result = seen.toString();
        } finally {
            JsfServer.run("", context -> {
                lifecycle().removePhaseListener(between);
                lifecycle().removePhaseListener(during);
            });
        }
        StringBuilder expected = new StringBuilder();
        for (PhaseId phase : new PhaseId[] { PhaseId.RESTORE_VIEW, PhaseId.APPLY_REQUEST_VALUES, PhaseId.PROCESS_VALIDATIONS,
                PhaseId.UPDATE_MODEL_VALUES, PhaseId.INVOKE_APPLICATION, PhaseId.RENDER_RESPONSE }) {
            // For RESTORE_VIEW this adds "null RESTORE_VIEW RESTORE_VIEW null ": between.before,
            // during.before, during.after, between.after.
            expected.append("null ").append(phase).append(' ').append(phase).append(" null ");
        }
        assertEquals(expected.toString(), result);
    }
}
