/*
 * Chain command that adds a returned object to the back bean's data list when its class matches
 * the bean's entity.
 */
package entities.gui.jsf.commandImpl;

import entities.gui.jsf.AutoEntityBackBean;

import util.pattern.chain.Command;

public class EntityCommand extends Command
{
	private AutoEntityBackBean autoEntityBackBean;

	public EntityCommand(AutoEntityBackBean entity)
	{
		autoEntityBackBean = entity;
	}

	@Override
	public Chain execute(Object object)
	{
		// Uses exact class equality, so a subclass instance does not match and passes down the
		// chain.
		if (object != null && object.getClass().equals(autoEntityBackBean.getEntity()))
		{
			autoEntityBackBean.getDataList().add(object);
			return Chain.STOP;
		}
		return Chain.CONTINUE;
	}
}
