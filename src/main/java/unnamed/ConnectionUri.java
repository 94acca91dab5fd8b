package unnamed;

/** The address of a file: a folder URI and, optionally, a file name in it. */
public final class ConnectionUri
{
    public final String baseUri;
    public final String fullUri;

    public ConnectionUri(String baseUri, String name)
    {
        this.baseUri = baseUri;
        this.fullUri = name == null ? baseUri : baseUri + name;
    }
}
