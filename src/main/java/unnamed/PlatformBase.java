/*
 * Abstract platform queries: system properties, options, folder listings and a numeric platform
 * id.
 */
package unnamed;

import java.io.IOException;

public abstract class PlatformBase {
    public abstract int computePlatformId();

    /**
     * The value is computed during base-class construction, so a subclass override runs before the
     * subclass's own fields are initialized.
     */
    public final int platformId = computePlatformId();

    public abstract String readSystemProperty(String key);

    public abstract String readOption(String key);

    public abstract String[] listFolderUris(int kind) throws SecurityException, IOException;
}
