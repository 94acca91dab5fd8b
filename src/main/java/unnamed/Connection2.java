package unnamed;

import java.io.IOException;

/** A connection to a file or folder of the platform's file system. */
public abstract class Connection2
{
    public Connection2( ConnectionUri uri, int mode )
    {
    }

    public Connection2()
    {
    }

    public abstract void writeBytes( byte[] buffer ) throws IOException, SecurityException;

    public abstract byte[] readBytes() throws IOException, SecurityException;

    public abstract boolean exists() throws SecurityException;

    public abstract String[] listEntries() throws IOException, SecurityException;

    public abstract void closeConnection();
}
