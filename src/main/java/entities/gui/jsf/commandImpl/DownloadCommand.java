/*
 * Chain command that sends binary content to the browser as a download. It returns STOP when it
 * handled the object and CONTINUE for anything else, so the next command can try.
 */
package entities.gui.jsf.commandImpl;

import entities.EntityException;
import entities.gui.jsf.FileBackBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import util.pattern.chain.Command;

public class DownloadCommand extends Command
{

	@Override
	public Chain execute(Object object)
	{
		if (object instanceof Object[])
		{
			Object[] array = (Object[]) object;
			// Only a two-element array of bytes and a file name is accepted; any other array is
			// left to later commands.
			if (array.length == 2 && array[0] instanceof byte[] && array[1] instanceof String)
			{
				byte[] bytes = (byte[]) array[0];
				String fileName = array[1].toString();
				FileBackBean.download(bytes, fileName, "application/octet-stream");
				return Chain.STOP;
			}
			return Chain.CONTINUE;
		}
		else if (object instanceof byte[])
		{
			FileBackBean.download((byte[]) object);
			return Chain.STOP;

		}
		else if (object instanceof File)
		{
			FileBackBean.download((File) object);
			return Chain.STOP;
		}
		else if (object instanceof InputStream)
		{
			// The stream is read fully into memory and closed by try-with-resources even if
			// reading fails; an IOException is rethrown as EntityException.
			try (InputStream inp = (InputStream) object)
			{
				FileBackBean.download(IOUtils.toByteArray(inp));
				return Chain.STOP;
			}
			catch (IOException ex)
			{
				throw new EntityException(ex);
			}
		}
		return Chain.CONTINUE;
	}
}
