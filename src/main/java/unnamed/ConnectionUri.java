package unnamed;

/** The address of a file: a folder URI and, optionally, a file name in it. */
public final class ConnectionUri
{
    public final String uri;
    public final String url;

    public ConnectionUri(String uri, String name)
    {
        this.uri = uri;
        this.url = name == null ? uri : uri + name;
    }
}
