/*
 * Records, for each request thread, which JSF lifecycle phase is running, so other code can read
 * it through getCurrentPhaseId. The listener runs for every phase: it sets the id before each
 * phase and clears it afterwards, so outside a phase the value is null.
 */
package entities.gui.jsf;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class EntityPhaseListener implements PhaseListener
{
	/**
	 * ThreadLocal, so requests on different threads never see each other's phase.
	 */
	private static ThreadLocal<PhaseId> currentPhaseId = new ThreadLocal<PhaseId>();

	public static void setCurrentPhaseId(PhaseId id)
	{
		currentPhaseId.set(id);
	}

	public static PhaseId getCurrentPhaseId()
	{
		return currentPhaseId.get();
	}

	public static void clearCurrentPhaseId()
	{
		EntityPhaseListener.setCurrentPhaseId(null);
	}

	@Override
	public PhaseId getPhaseId()
	{
		return PhaseId.ANY_PHASE;
	}

	@Override
	public void beforePhase(PhaseEvent event)
	{
		EntityPhaseListener.setCurrentPhaseId(event.getPhaseId());
	}

	@Override
	public void afterPhase(PhaseEvent event)
	{
		EntityPhaseListener.clearCurrentPhaseId();
	}
}
