package unnamed;

/**
 * Receives each fetched item with its bytes, unless the thread was cancelled first.
 */
public interface DownloadListener2 {
    void onDownloaded(UrlItem item, byte[] data);
}
