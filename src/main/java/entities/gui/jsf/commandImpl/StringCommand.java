/*
 * Shows a returned String as a JSF message and reads its severity and target from an optional
 * prefix. A "GLOBAL_" prefix sends the message with a null component id, a plain prefix attaches
 * it to the entity view panel, and text with no prefix becomes a panel info message. The prefix is
 * stripped from the text. If the rest reads i18n['key'], that key replaces the default "result".
 */
package entities.gui.jsf.commandImpl;

import util.jsf.MessageHelper;
import util.pattern.chain.Command;

public class StringCommand extends Command
{
	private static final String KEY = "result";
	private static final String COMPONENT_ID = "panel_auto_entity_view";
	private static final String INFO = "INFO:";
	private static final String WARN = "WARN:";
	private static final String ERROR = "ERROR:";
	private static final String FATAL = "FATAL:";
	private static final String GLOBAL_INFO = "GLOBAL_INFO:";
	private static final String GLOBAL_WARN = "GLOBAL_WARN:";
	private static final String GLOBAL_ERROR = "GLOBAL_ERROR:";
	private static final String GLOBAL_FATAL = "GLOBAL_FATAL:";

	@Override
	public Chain execute(Object object)
	{

		// Every String stops the chain, whatever its prefix.
		if (object instanceof String)
		{
			String key = KEY;
			String s = object.toString();
			// Only a prefix at the start is removed. The GLOBAL_ prefixes are removed first: removing
			// "INFO:" first would leave "GLOBAL_" behind in "GLOBAL_INFO:" text.
			String msg = object.toString()
					.replaceFirst("^" + GLOBAL_INFO, "")
					.replaceFirst("^" + GLOBAL_WARN, "")
					.replaceFirst("^" + GLOBAL_ERROR, "")
					.replaceFirst("^" + GLOBAL_FATAL, "")
					.replaceFirst("^" + INFO, "")
					.replaceFirst("^" + WARN, "")
					.replaceFirst("^" + ERROR, "")
					.replaceFirst("^" + FATAL, "");

			// mensagem no formato i18n['chave'] usa a chave informada
			if (msg.startsWith("i18n['") && msg.endsWith("']"))
			{
				// Example: "GLOBAL_WARN:i18n['saved']" leaves msg as "i18n['saved']". The key
				// starts 6 characters after "i18n['" and ends before "']", which gives "saved",
				// and a global warning is added.
				key = msg.substring(msg.indexOf("i18n['") + 6, msg.indexOf("']"));
			}

			// o prefixo define a severidade e se a mensagem e global ou do painel
			if (s.startsWith(GLOBAL_INFO))
			{
				MessageHelper.getInstance().addInfoMessage(null, key, msg);
			}
			else if (s.startsWith(GLOBAL_WARN))
			{
				MessageHelper.getInstance().addWarnMessage(null, key, msg);
			}
			else if (s.startsWith(GLOBAL_ERROR))
			{
				MessageHelper.getInstance().addErrorMessage(null, key, msg);
			}
			else if (s.startsWith(GLOBAL_FATAL))
			{
				MessageHelper.getInstance().addFatalMessage(null, key, msg);
			}
			else if (s.startsWith(INFO))
			{
				MessageHelper.getInstance().addInfoMessage(COMPONENT_ID, key, msg);
			}
			else if (s.startsWith(WARN))
			{
				MessageHelper.getInstance().addWarnMessage(COMPONENT_ID, key, msg);
			}
			else if (s.startsWith(ERROR))
			{
				MessageHelper.getInstance().addErrorMessage(COMPONENT_ID, key, msg);
			}
			else if (s.startsWith(FATAL))
			{
				MessageHelper.getInstance().addFatalMessage(COMPONENT_ID, key, msg);
			}
			else
			{
				// With no known prefix, nothing was stripped, so s and msg hold the same text.
				MessageHelper.getInstance().addInfoMessage(COMPONENT_ID, key, s);
			}

			return Chain.STOP;
		}
		return Chain.CONTINUE;
	}
}
