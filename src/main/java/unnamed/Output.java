/*
 * Abstract set of platform services: record stores, platform queries, resource and image loading,
 * and network connections.
 */
package unnamed;

import java.io.IOException;

public abstract class Output {
    public abstract RecordStorage openStore(String name);

    public abstract PlatformBase platform();

    public abstract ResourceLoader resourceLoader();

    public abstract Connection2 openConnection(ConnectionUri uri, int mode) throws SecurityException, NullPointerException, IllegalArgumentException, IOException;

    public abstract Connection2 openDefaultConnection() throws SecurityException;

    public abstract ImageLoaderBase imageDecoder();
}
