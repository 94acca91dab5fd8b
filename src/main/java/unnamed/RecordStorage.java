/*
 * Abstract named byte store; a null name is rejected with an IllegalStateException, and subclasses
 * provide existence, open, delete, read and write.
 */
package unnamed;

public abstract class RecordStorage
{
  public final String name;

  public RecordStorage(String name)
  {
    this.name = name;

    if (this.name == null)
      throw new IllegalStateException("RMS Error");
  }

  public abstract boolean exists();

  public abstract void open();
  public abstract void delete();

  public abstract byte[] readBytes();

  public abstract void writeBytes(byte[] data);
}
