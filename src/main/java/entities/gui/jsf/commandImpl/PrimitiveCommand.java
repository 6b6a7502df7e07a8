/*
 * Shows Double or Integer results as an info message on the entity view panel under the key
 * "result"; any other type, such as Long or Float, continues down the chain.
 */
package entities.gui.jsf.commandImpl;

import util.jsf.MessageHelper;
import util.pattern.chain.Command;

public class PrimitiveCommand extends Command
{
	private static final String COMPONENT_ID = "panel_auto_entity_view";
	private static final String KEY = "result";

	@Override
	public Chain execute(Object object)
	{
		if (object instanceof Double || object instanceof Integer)
		{
			String msg = object.toString();
			MessageHelper.getInstance().addInfoMessage(COMPONENT_ID, KEY, msg);
			return Chain.STOP;
		}
		return Chain.CONTINUE;
	}
}
