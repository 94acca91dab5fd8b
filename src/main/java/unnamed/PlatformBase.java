package unnamed;

import java.io.IOException;

public abstract class PlatformBase {
    public abstract int computePlatformId();

    public final int platformId = computePlatformId();

    public abstract String readProperty(String key);

    public abstract String readOption(String key);

    public abstract String[] listEntries(int index) throws SecurityException, IOException;
}
