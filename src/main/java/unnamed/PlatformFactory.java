package unnamed;

import java.io.IOException;

import se.bitcycle.piaj2me.PiaMidlet;

public final class PlatformFactory extends Output {
  private final PlatformUris uris;
  public PlatformFactory(PiaMidlet midlet) {
    uris = new PlatformUris(midlet);
  }

  public final RecordStorage openStore(String name) {
  	return new NamedRecordStore(name);
  }

  public final PlatformBase platform() {
    return uris;
  }

  public final ResourceLoader loader() {
    return new ImageLoader();
  }

  public final Connection2 openConnection(ConnectionUri uri, int timeouts) throws
      SecurityException, NullPointerException, IllegalArgumentException, IOException {
    return new FileStore(uri, timeouts);
  }

  public final Connection2 openDefaultConnection() {
    return new FileStore();
  }

  public final ImageLoaderBase imageLoader() {
    return new ImageDecoder();
  }

}
