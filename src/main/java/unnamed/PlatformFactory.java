package unnamed;

import java.io.IOException;

import se.bitcycle.piaj2me.PiaMidlet;

public final class PlatformFactory extends Output {
  private final PlatformUris platform;
  public PlatformFactory(PiaMidlet midlet) {
    platform = new PlatformUris(midlet);
  }

  public final RecordStorage openStore(String name) {
  	return new NamedRecordStore(name);
  }

  public final PlatformBase platform() {
    return platform;
  }

  public final ResourceLoader resourceLoader() {
    return new ImageLoader();
  }

  public final Connection2 openConnection(ConnectionUri uri, int mode) throws
      SecurityException, NullPointerException, IllegalArgumentException, IOException {
    return new FileStore(uri, mode);
  }

  public final Connection2 openDefaultConnection() {
    return new FileStore();
  }

  public final ImageLoaderBase imageDecoder() {
    return new ImageDecoder();
  }

}
