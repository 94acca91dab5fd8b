package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** A {@link RecordStorage} kept in the MIDP record store of its name, in its first record. */
public final class NamedRecordStore extends RecordStorage
{
    private RecordStore store = null;

    public NamedRecordStore(String name)
    {
        super(name);
    }

    public final boolean exists()
    {
        String[] names = RecordStore.listRecordStores();

        for (int i = 0; names != null && i < names.length; i++)
            if (names[i].equals(name))
                return true;

        return false;
    }

    /** Opens the record store, creating it when it does not exist. */
    public final void open()
    {
        try
        {
            if (store == null)
                store = RecordStore.openRecordStore(name, true);
        }
        catch (RecordStoreException e)
        {
            throw new IllegalStateException("RMS Error");
        }
    }

    /** Closes the record store and removes it with its record. */
    public final void delete()
    {
        try
        {
            if (store != null)
                store.closeRecordStore();
            store = null;

            if (exists())
                RecordStore.deleteRecordStore(name);
        }
        catch (RecordStoreException e)
        {
            throw new IllegalStateException("RMS Error");
        }
    }

    /** Returns the record, or null when there is none. */
    public final byte[] readBytes()
    {
        if (!exists())
            return null;

        try
        {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(rs.getNextRecordID() - 1) : null;
            rs.closeRecordStore();
            return data;
        }
        catch (RecordStoreException e)
        {
            return null;
        }
    }

    public final void writeBytes(byte[] data)
    {
        try
        {
            open();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            store = null;
        }
        catch (RecordStoreException e)
        {
            throw new IllegalStateException("RMS Error");
        }
    }
}
