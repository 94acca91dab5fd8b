package unnamed;

import java.io.IOException;

import se.bitcycle.piaj2me.PiaMidlet;

public final class PlatformFactory extends Output {
  private final PlatformUris uris;
  public PlatformFactory(PiaMidlet midlet) {
    uris = new PlatformUris(midlet);
  }

  public final RecordStore createResource(String name) {
  	return new NamedRecordStore(name);
  }

  public final PlatformBase getPlatform() {
    return uris;
  }

  public final ResourceLoader createResourceLoader() {
    return new ImageLoader();
  }

  public final Connection2 openConnection(ConnectionUri uri, int timeouts) throws
      SecurityException, NullPointerException, IllegalArgumentException, IOException {
    return new FileStore(uri, timeouts);
  }

  public final Connection2 createConnection() {
    return new FileStore();
  }

  public final ImageLoaderBase createImageLoader() {
    return new ImageDecoder();
  }

}
