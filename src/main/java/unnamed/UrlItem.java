/*
 * Pairs a name with the url that DownloadThread passes to NetworkClient.fetch.
 */
package unnamed;

public final class UrlItem {
    public String name;
    public String url;

    public UrlItem(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
