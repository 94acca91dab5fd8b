/*
 * Wraps a JSR-75 FileConnection opened through Connector for one URI and access mode, and offers
 * whole-file reads and writes, directory listing and creation, and closing. readBytes and
 * writeBytes each open, use and close their own stream, so they can be called repeatedly on the
 * same connection. The no-argument constructor leaves the connection null. That suits only
 * listRootNames, which reads the FileSystemRegistry, and closeConnection, which checks for null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class FileStore extends Connection2
{
    /**
     * Null only when built by the no-argument constructor.
     */
    private final FileConnection file;

    public FileStore( ConnectionUri uri, int mode ) throws SecurityException, IOException, IllegalArgumentException
    {
        super( uri, mode );
        // Any exception from Connector.open propagates, so no FileStore is built in that case.
        this.file = (FileConnection)Connector.open( uri.fullUri, mode );
    }

    public FileStore()
    {
        this.file = null;
    }

    public final String[] listRootNames() throws SecurityException
    {
        Enumeration roots = FileSystemRegistry.listRoots();
        Vector uris = new Vector();

        while( roots.hasMoreElements() )
            uris.addElement( new StringBuffer( "file:///" ).append( (String)roots.nextElement() ).toString() );

        String[] result = new String[ uris.size() ];
        uris.copyInto( result );
        return result;
    }

    public final void writeBytes( byte[] buffer ) throws IOException, SecurityException
    {
        OutputStream os = null;

        // An existing file is cut to zero length so no old bytes survive past a shorter write. A
        // missing file is created first, because FileConnection opens output streams only on
        // existing files.
        if( this.file.exists() )
            this.file.truncate( 0 );
        else
            this.file.create();

        try
        {
            os = this.file.openOutputStream();
        }

        finally
        {
            // Writing happens only when the stream opened. A failure in openOutputStream
            // propagates after this block and leaves the file empty or newly created.
            if( os != null )
            {
                try
                {
                    os.write( buffer );
                }

                finally
                {
                    // The stream is closed even when write throws.
                    os.close();
                }
            }
        }
    }

    public final byte[] readBytes() throws IOException, SecurityException
    {
        // The buffer is sized from fileSize at this moment. readFully then needs exactly that many
        // bytes and throws EOFException if fewer arrive. An empty file yields a zero-length array.
        byte[] buffer = new byte[ (int)this.file.fileSize() ];
        InputStream is = null;

        try
        {
            is = this.file.openInputStream();
        }

        finally
        {
            if( is != null )
            {
                try
                {
                    new DataInputStream( is ).readFully( buffer );
                }

                finally
                {
                    is.close();
                }
            }
        }

        return buffer;
    }

    public final boolean exists() throws SecurityException
    {
        return this.file.exists();
    }

    public final String[] listEntries() throws IOException, SecurityException
    {
        // A plain file or a missing path gives null, not an empty array.
        if( !this.file.isDirectory() )
            return null;

        Enumeration entries = this.file.list();
        Vector names = new Vector();

        while( entries.hasMoreElements() )
            names.addElement( entries.nextElement() );

        String[] result = new String[ names.size() ];
        names.copyInto(result);
        return result;
    }

    public final void createDirectory() throws SecurityException, IOException
    {
        this.file.mkdir();
    }

    public final void closeConnection()
    {
        // A null connection is skipped. Close errors are printed, not thrown, so callers need no
        // handler.
        if( this.file != null )
        {
            try
            {
                this.file.close();
            }

            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
    }
}
