/*
 * Subclasses supply image loading. The shared loadResource reads a classpath resource one byte at
 * a time into memory. It returns null when the resource is missing, empty or fails to read, and
 * the input stream is closed in the finally block.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class ResourceLoader
{
	public abstract PackedImage loadPackedImage(String name);
	public abstract IntBitmap loadBitmap(String name);

	final public byte[] loadResource(String name)
	{
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte [] one = new byte[1];

		byte [] data = null;

		try
		{
			if ((in = getClass().getResourceAsStream(name)) != null)
			{
				out = new ByteArrayOutputStream();

				while (in.read(one, 0, 1) != -1)
					out.write(one[0]);

				if (out.size() > 0)
					data = out.toByteArray();
				else
					data = null;
			}
		}
		catch (Exception e)
		{
			data = null;
		}
		finally
		{
			try { if (in != null) in.close(); } catch (Exception e) { }
		}

		return data;
	}
}
