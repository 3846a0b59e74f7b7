/*
 * Callback that DownloadThread calls with each item and its fetched bytes.
 */
package unnamed;

public interface ItemDownloadListener {
    void onDownloaded(UrlItem item, byte[] data);
}
